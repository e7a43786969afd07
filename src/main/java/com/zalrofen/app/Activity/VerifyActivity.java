/*
 * Verifies a one-time code for the phone number passed in the "phone" extra. onCreate requests
 * storage-write permission, registers a local receiver for "INTENT_CLOSE" and starts a one-minute
 * countdown. When the code field holds five characters, the phone and code are handed to
 * Api_Login. When the countdown reaches zero, the timer text becomes a resend control that POSTs
 * the phone to sendsms.php and restarts the countdown on an "ok" status. The screen finishes when
 * another screen, such as VerifyPassActivity, broadcasts "INTENT_CLOSE" with closever set to 1.
 */
package com.zalrofen.app.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Api_server.Api_Login;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.NetworkCheck;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends AppCompatActivity {
    /**
     * Extras from the starting intent. The text watcher and the resend request both read "phone"
     * from them again, so both depend on the activity having been started with extras.
     */
    Bundle extra;
    EditText etcode;
    String phone, code;
    ProgressWheel progressWheel;
    private final static int REQUEST_STORAGE_PERMISSION = 30;
    /**
     * Permission list passed to requestPermissions in onCreate with request code 1.
     */
    public static String []permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    TextView txt_timer;
    /**
     * Milliseconds left in the countdown. It starts at 60000 and drops by 1000 on each tick.
     */
    long timercount;
    /**
     * The running countdown. gettime replaces it with a new Timer on each restart.
     */
    Timer timer;
    View verfy_lyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout. activity_verify);
        statusBar();
        ActivityCompat.requestPermissions(this,permissions,1);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("INTENT_CLOSE"));
        etcode = findViewById(R.id.code_et);
        progressWheel = findViewById(R.id.progress1);
        verfy_lyt = findViewById(R.id.verfy_lyt);
        extra = getIntent().getExtras();
        if (extra != null) {
            phone = extra.getString("phone");
        }
        txt_timer = findViewById(R.id.timertv);
        // The timer text stays non-clickable until the countdown reaches zero.
        txt_timer.setClickable(false);
        gettime();

        etcode.addTextChangedListener(onTextChangedListener());
    }

    private TextWatcher onTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed before the check and re-added after it, so no text change
                // made inside this callback can fire it again.
                etcode.removeTextChangedListener(this);

                // Login fires only when the length is exactly 5. Shorter or longer input does
                // nothing, and editing the text back to 5 characters fires it again.
                if (s.length() == 5) {
                    hideKeyboard(VerifyActivity.this);
                    code = etcode.getText().toString();
                    Api_Login api_login = new Api_Login(VerifyActivity.this, VerifyActivity.this, progressWheel);
                    // The phone is read from the extras again rather than from the phone field;
                    // both hold the same value.
                    api_login.GetLogin(extra.getString("phone"), code);
                }
                etcode.addTextChangedListener(this);
            }

        };
    }

    /**
     * Uses the window token of the focused view, or of a throwaway View when nothing has focus.
     * The null check on the manager skips hiding if the service is unavailable.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void gettime() {
        // Reset to a full minute on every start, including after a resend.
        timercount = 60000;
        timer = new Timer();
        // The first tick runs immediately (delay 0), then every 1000 ms on the Timer's background
        // thread. All view changes are posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick shows 59000 as "00 : 59". Because 60000 is a multiple of
                        // 1000, the sixtieth tick lands exactly on 0, so the equality check below
                        // fires once.
                        timercount = timercount - 1000;
                        txt_timer.setText(gettimergn(timercount));
                        txt_timer.setClickable(false);

                        if (timercount == 0) {
                            timer.cancel();
                            txt_timer.setText("ارسال مجدد");
                            // Only at this point does the timer text accept taps. The listener is
                            // attached again each time a countdown ends.
                            txt_timer.setClickable(true);
                            txt_timer.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                            txt_timer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Uses the application context from G for the connectivity
                                    // check, the toasts and the request queue, rather than this
                                    // activity.
                                    if (NetworkCheck.isConnect(G.context)) {
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/sendsms.php", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    progressWheel.setVisibility(View.GONE);
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    String res = jsonObject.getString("status");
                                                    Log.e("sms", "onResponse: " + res);
                                                    // On "ok" the text turns gray and a new countdown
                                                    // starts. That resets timercount to 60000 and makes
                                                    // the text non-clickable again on its first tick.
                                                    if (res.equals("ok")) {
                                                        txt_timer.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
                                                        gettime();
                                                    } else {
                                                        // Any status other than "ok" is shown as-is in a
                                                        // toast.
                                                        Toast.makeText(G.context, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    Log.e("sms", "onError" + e.toString());
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(G.context, "خطا در ارسال اطلاعات...", Toast.LENGTH_SHORT).show();
                                                Log.e("sms", "onError" + error.toString());
                                                progressWheel.setVisibility(View.GONE);
                                            }
                                        }) {
                                            @Override
                                            public Map<String, String> getParams() {
                                                HashMap<String, String> map = new HashMap<String, String>();
                                                map.put("phone", extra.getString("phone"));
                                                return map;
                                            }
                                        };
                                        // 5000 ms timeout, one retry, backoff multiplier 4, so the
                                        // single retry waits up to 25000 ms.
                                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 4));
                                        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
                                        requestQueue.add(stringRequest);
                                    }else{
                                        Snackbar snackbar =Snackbar.make(verfy_lyt,"لطفا اتصال اینترنت خود را برقرار کنید", Snackbar.LENGTH_SHORT);
                                        View snackView =snackbar.getView();
                                        snackView.setBackgroundColor(Color.parseColor("#e74c3c"));
                                        snackbar.show();
                                    }

                                }
                            });
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds. For example, 75000 is 75 s, which is
     * 1 min 15 s, giving "01 : 15". Locale.ENGLISH keeps Western digits whatever the device
     * locale.
     */
    public String gettimergn(long timemilisecond) {

        long second = timemilisecond / 1000;
        long minute = second / 60;
        second = second % 60;

        return String.format(Locale.ENGLISH, "%02d", minute) + " : " + String.format(Locale.ENGLISH, "%02d", second);


    }
    /**
     * Finishes only when closever is 1. Broadcasts without that extra read it as 0 and are
     * ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getIntExtra("closever",0)==1){
                finish();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    private void statusBar() {
        // Runs on API 22 and above. The light-icon flag needs API 23, so it is applied only there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver is removed as the activity is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

}
