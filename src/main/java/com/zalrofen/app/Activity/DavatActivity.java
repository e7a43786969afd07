/*
 * Runs an invite-and-reward screen: on creation it asks the server, using the token stored in the
 * "shtoken" preferences, for the user's phone and a count, and shows that count. The phone is kept
 * in a field and placed in the text that the invite button shares through a system chooser. The
 * channel, group and Instagram handlers each send one action code to the server to check whether
 * the reward is still open. On a positive answer they send a second code and call
 * api_chargeCoin.ChargeCoin("8") before opening the destination. The group handler first fetches
 * its link through getAddress and the GetLink callback.
 */
package com.zalrofen.app.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class DavatActivity extends AppCompatActivity implements Interface_Base_url {

    SharedPreferences sharedPreferences;
    Button davatbtn;
    TextView moarefinafar_tv;
    /**
     * Set only by getMoaref's callbacks, to the server's phone or to a fallback label. If the
     * invite button is tapped before either callback runs, this is still null and string
     * concatenation puts the text "null" into the share message.
     */
    String phone;
    ProgressWheel progressetebarr;
    /**
     * Created in onCreate with this activity as its context, so it exists before any reward
     * handler can call ChargeCoin.
     */
    Api_ChargeCoin api_chargeCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_davat);
        statusBar();
        // Must be set before the reward handlers run, because their nested callbacks call
        // ChargeCoin on this field without a null check.
        api_chargeCoin = new Api_ChargeCoin(DavatActivity.this);
        davatbtn = findViewById(R.id.davatbtn);
        moarefinafar_tv = findViewById(R.id.moarefinafar_tv);
        progressetebarr = findViewById(R.id.progressetebarr);
        // Called after the views are bound, because it shows progressetebarr at once and its
        // callbacks write to moarefinafar_tv.
        getMoaref();

        davatbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    // phone is read when the button is tapped, so the message carries whatever
                    // getMoaref last stored: the server phone, or the fallback label with its
                    // leading space.
                    intent.putExtra(Intent.EXTRA_TEXT, "یک کارمند هوشمند روی گوشی شما...!!!\n" +
                            "بیمه بیدار🥰\n" +
                            "مزایایی نصب اپلیکیشن بیمه بیدار:\n" +
                            "⏰🎁یادآوری سالروز تولد بیمه شدگان و تبریک گویی با ارسال پیامک به صورت  اتوماتیک \n" +
                            "  ⏰ 💸 یادآوری اقساط بیمه نامه ها با  ارسال پیامک به موبایل مشتریان کاملا اتوماتیک\n" +
                            " 👩‍🎓👨‍🎓بخش آموزش های صحیح بازاریابی و فروش بیمه توسط اساتید محترم \n" +
                            " و کلی ابزار های کاربردی دیگر...\n" +
                            " لطفا در قسمت کد معرف شماره " + phone + "را وارد کنید تا ۱۰ روز  اشتراک  رایگان دریافت نمایید. \n" +
                            " روش های دریافت نرم افزار : \n1_از طریق وب سایت بیمه بیدار www.app.example\n2_از طریق لینک مستقیم\nhttp://app.example/app.apk\n3_ از طریق مارکت کافه بازار");
                    // createChooser makes the user pick a target on each tap. Any exception is
                    // only logged under the tag "Davat", and the screen stays open.
                    DavatActivity.this.startActivity(Intent.createChooser(intent, "اشتراک گذاری با"));
                } catch (Exception exept) {
                    Log.e("Davat","onClick: "+exept.getMessage());
                }
            }
        });


    }

    /**
     * Fetches the referral data once per onCreate. The token is read from "shtoken" and appended
     * as a query parameter; if no token is stored, getString returns null and the URL carries
     * "null". An "error" status or any network failure gives the same result: the wheel is hidden,
     * "..." is shown, and phone becomes the fallback label.
     */
    public void getMoaref() {
        progressetebarr.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = DavatActivity.this.getSharedPreferences("shtoken", MODE_PRIVATE);
        String token_value = sharedPreferences.getString("token", null);
        String url_page = "https://app.example/api/chkmoaref.php?token=" + token_value;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_page, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException when "status" is missing. The empty catch
                    // below then leaves the wheel visible and phone unchanged.
                    if (response.getString("status").equals("error")) {
                        progressetebarr.setVisibility(View.GONE);
                        moarefinafar_tv.setVisibility(View.VISIBLE);
                        moarefinafar_tv.setText("...");
                        // The leading space keeps the label apart from the word before it in the
                        // share text. The server's phone gets no such space.
                        phone = " " + "شماره تلفن من";
                    } else {
                        // phone is stored before moarefnum is read, so a response that has "phone"
                        // but no "moarefnum" still updates phone, then jumps to the catch before
                        // the text is set.
                        phone = response.getString("phone");
                        moarefinafar_tv.setVisibility(View.VISIBLE);
                        // Appending "" turns the int into a String. Passing the bare int to
                        // setText would make Android treat it as a string resource id.
                        moarefinafar_tv.setText(response.getInt("moarefnum") + "");
                        progressetebarr.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressetebarr.setVisibility(View.GONE);
                moarefinafar_tv.setVisibility(View.VISIBLE);
                moarefinafar_tv.setText("...");
                phone = " " + "شماره تلفن من";
            }
        });
        // The policy starts with a 5000 ms timeout and allows 2 retries with a backoff multiplier
        // of 4. Volley adds timeout times multiplier on each retry, so the attempts wait 5000,
        // 25000 and then 125000 ms. Every request in this class uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4.0F));
        // Volley.newRequestQueue creates and starts a new queue bound to this context; Volley
        // delivers the callbacks on the main thread.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation for this activity passes through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Restyles the status bar only on API 23 and up, because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
     * which makes the status bar icons dark, first appears there. The translucent flag is added
     * and then cleared, so the net state is translucent off with bar backgrounds drawn.
     * setStatusBarColor needs that state to paint the bar white.
     */
    private void statusBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = DavatActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            // finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Takes a View so it matches the click-handler signature; it just finishes the activity.
     */
    public void closem(View view) {
        DavatActivity.this.finish();
    }

    /**
     * Fetches the group link and hands it to the callback. The one-element array lets the
     * anonymous listener write a value owned by this method. On a network error, or on a response
     * with no "address", the callback is never invoked, so the caller's flow stops after the
     * toast.
     */
    public void getAddress(final GetLink getLink) {
        Toast.makeText(DavatActivity.this, "همکار محترم لطفا صبوری فرمایید", Toast.LENGTH_SHORT).show();
        final String[] address = new String[1];
        JsonObjectRequest addressrequest = new JsonObjectRequest(Request.Method.GET, "http://app.example/api/groupaddress.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The Java literal "\\\\" is two backslash characters, and String.replace
                    // matches it as plain text, not as a regex. For example, a value containing a
                    // doubled backslash loses both of those characters.
                    address[0] = response.getString("address").replace("\\\\", "");
                    getLink.LinkAddress(address[0]);
                    Log.e("address", "onResponse: "+address[0]);

                } catch (JSONException e) {
                    Log.e("Davat", "onResponce" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        addressrequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4.0F));
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(addressrequest);
    }

    /**
     * Receives the cleaned address. getAddress invokes it at most once per call, and only after a
     * successful parse.
     */
    public interface GetLink {
        void LinkAddress(String link);
    }

    /**
     * Works only if the Telegram package is installed; otherwise it shows a toast and sends
     * nothing. The flow is two-stage: action 0 asks whether the reward is available, and only if
     * it is does action 3 grant it. Any answer from the second stage, including an error, still
     * opens the channel. A network error in the first stage opens nothing.
     */
    public void telegramchannel(View v) {
        Boolean isAppInstalled = IsInstallpackManger(getApplicationContext(), "org.telegram.messenger");

        if (isAppInstalled) {
            // The intent is built before the requests and made final so that the nested callbacks
            // can reuse the same target.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/app_channel"));
             SharedPreferences sharedPreferences=getSharedPreferences("shtoken",MODE_PRIVATE);
             final String shtoken=sharedPreferences.getString("token",null);
            // Action codes pair up by destination: the channel uses 0 then 3, the group 1 then 4,
            // and Instagram 2 then 5.
            String url_value = "https://app.example/api/telechannel.php?token=" + shtoken+"&action=0";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_value, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("status");
                        // Both "error" and "no" mean the reward was already taken. The user gets a
                        // toast and is sent to the channel without a second request.
                        if (status.equals("error") || status.equals("no")) {
                            Toast.makeText(DavatActivity.this, "شما قبلا هدیه این بخش را دریافت کرده اید", Toast.LENGTH_SHORT).show();
                            DavatActivity.this.startActivity(intent);
                        } else {
                            // Reached for any other status string. This starts the second request,
                            // which performs the grant.
                            String url_value = "https://app.example/api/telechannel.php?token=" + shtoken+"&action=3";
                            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_value, null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String status = response.getString("status");
                                        if (status.equals("error") || status.equals("no")) {
                                            Toast.makeText(DavatActivity.this, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                            DavatActivity.this.startActivity(intent);
                                        } else {
                                            Toast.makeText(DavatActivity.this, "همکار محترم لطفا صبوری فرمایید", Toast.LENGTH_SHORT).show();
                                            // ChargeCoin is called before the channel opens. The
                                            // argument "8" is the same in all three handlers.
                                            api_chargeCoin.ChargeCoin("8");
                                            DavatActivity.this.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        Log.e("Davat", "onResponce" + e.toString());
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed grant request still opens the channel, so the user
                                    // is never left on this screen after the first check
                                    // succeeded.
                                    Toast.makeText(DavatActivity.this, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                    DavatActivity.this.startActivity(intent);
                                }
                            });

                            request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4.0F));
                            RequestQueue queue = Volley.newRequestQueue(DavatActivity.this);
                            queue.add(request);

                        }
                    } catch (JSONException e) {

                    }
                }
            }, new Response.ErrorListener() {
                // A first-stage network failure is silent: no toast, no request for action 3, and
                // the channel is not opened.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4.0F));
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        } else {
            Toast.makeText(getApplicationContext(), "تگلرام اصلی روی گوشی اندرویدی شما نصب نیست !", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same two-stage reward flow as telegramchannel, with action codes 1 and 4. The link comes
     * from the server through getAddress, so three requests run in order: address, check, grant.
     * If the address request fails, the later two never start.
     */
    public void telegramgroup(View v) {
        Boolean isAppInstalle = IsInstallpackManger(getApplicationContext(), "org.telegram.messenger");
        if (isAppInstalle) {
            getAddress(new GetLink() {
                @Override
                public void LinkAddress(String link) {
                    // The server-supplied link is parsed as given, after getAddress has removed
                    // the doubled backslashes.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    SharedPreferences sharedPreferences=getSharedPreferences("shtoken",MODE_PRIVATE);
                    final String shtoken=sharedPreferences.getString("token",null);
                    String url_value = "https://app.example/api/telechannel.php?token=" + shtoken+"&action=1";
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_value, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String status = response.getString("status");
                                // Same rule as the channel flow: "error" or "no" opens the group
                                // with no grant request.
                                if (status.equals("error") || status.equals("no")) {
                                    Toast.makeText(DavatActivity.this, "شما قبلا هدیه این بخش را دریافت کرده اید", Toast.LENGTH_SHORT).show();
                                    DavatActivity.this.startActivity(intent);
                                } else {
                                    String url_value = "https://app.example/api/telechannel.php?token=" + shtoken+"&action=4";
                                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_value, null, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                String status = response.getString("status");
                                                if (status.equals("error") || status.equals("no")) {
                                                    Toast.makeText(DavatActivity.this, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                                    DavatActivity.this.startActivity(intent);
                                                } else {
                                                    Toast.makeText(DavatActivity.this, "همکار محترم لطفا صبوری فرمایید", Toast.LENGTH_SHORT).show();
                                                    // Called only after action 4 returns a status other
                                                    // than "error" or "no".
                                                    api_chargeCoin.ChargeCoin("8");
                                                    DavatActivity.this.startActivity(intent);
                                                }
                                            } catch (JSONException e) {
                                                Log.e("Davat", "onResponce" + e.toString());
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Toast.makeText(DavatActivity.this, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                            DavatActivity.this.startActivity(intent);
                                        }
                                    });
                                    request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4.0F));
                                    RequestQueue queue = Volley.newRequestQueue(DavatActivity.this);
                                    queue.add(request);
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                        // As in the channel flow, a failed check request does nothing visible.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4.0F));
                    RequestQueue queue = Volley.newRequestQueue(DavatActivity.this);
                    queue.add(request);
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "تگلرام اصلی روی گوشی اندرویدی شما نصب نیست !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same two-stage flow with action codes 2 and 5, but with no install check, so it runs whether
     * or not the Instagram app is present. The "_u" path form is the one used for every start of
     * likeIng.
     */
    public void instagramclick(View view) {

        // Built once and captured by both nested callbacks, which all open this same profile
        // intent.
        Uri uri = Uri.parse("http://instagram.com/_u/app_account");
        final Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        try {
            SharedPreferences sharedPreferences=getSharedPreferences("shtoken",MODE_PRIVATE);
            final String shtoken=sharedPreferences.getString("token",null);
            String url_value = "https://app.example/api/telechannel.php?token=" + shtoken+"&action=2";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_value, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("status");
                        // An "error" or "no" status opens the profile at once, with no grant
                        // request.
                        if (status.equals("error") || status.equals("no")) {
                            Toast.makeText(DavatActivity.this, "شما قبلا هدیه این بخش را دریافت کرده اید", Toast.LENGTH_SHORT).show();
                            DavatActivity.this.startActivity(likeIng);
                        } else {
                            String url_value = "https://app.example/api/telechannel.php?token=" + shtoken+"&action=5";
                            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_value, null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String status = response.getString("status");
                                        if (status.equals("error") || status.equals("no")) {
                                            Toast.makeText(DavatActivity.this, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                            DavatActivity.this.startActivity(likeIng);
                                        } else {
                                            // A successful grant shows a toast, then calls
                                            // ChargeCoin and opens the profile, in that order.
                                            Toast.makeText(DavatActivity.this, "همکار محترم لطفا صبوری فرمایید", Toast.LENGTH_SHORT).show();
                                            api_chargeCoin.ChargeCoin("8");
                                            DavatActivity.this.startActivity(likeIng);
                                        }
                                    } catch (JSONException e) {
                                        Log.e("Davat", "onResponce" + e.toString());
                                        Uri uri = Uri.parse("http://instagram.com/app_account");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(DavatActivity.this, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                    DavatActivity.this.startActivity(likeIng);
                                }
                            });
                            request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4.0F));
                            RequestQueue queue = Volley.newRequestQueue(DavatActivity.this);
                            queue.add(request);
                        }
                    } catch (JSONException e) {
                        Uri uri = Uri.parse("http://instagram.com/app_account");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Only the enqueue runs inside this try; the startActivity calls happen later in the
            // callbacks, after this method has returned.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4.0F));
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);

        } catch (ActivityNotFoundException exp) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/app_account")));
        }
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. GET_ACTIVITIES only affects what the returned info holds; the result
     * itself is ignored.
     */
    public static boolean IsInstallpackManger(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {

        }
        return false;
    }
}
