/*
 * Shows the signed-in user's profile from the "shtoken" preferences and asks a server for the
 * user's subscription state. onCreate fills the text views from those preferences, then
 * showcheckuser sends the stored token in a Volley GET. The reply decides what the status area
 * shows: remaining days, a coin balance fetched through Api_ChargeCoin, or the buy control
 * instead. The View-taking public methods are click handlers, and exit_profile wipes the
 * preferences and returns to SplashActivity.
 */
package com.zalrofen.app.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

public class ProfileActivity extends AppCompatActivity implements Interface_Base_url
{
    private static final String TAG = "ProfileActivity";
    /**
     * Bound in onCreate and changed later from the Volley callbacks, which Volley runs on the main
     * thread.
     */
    TextView name, code, sherkat, status, moaref;
    TextView buy;
    Api_ChargeCoin api_chargeCoin;
    ProgressWheel progressWheel, progressWheel3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Styles the window before the views are looked up; statusBar only touches window flags
        // and colours.
        statusBar();

        name = findViewById(R.id.profile_name);
        code = findViewById(R.id.profile_code);
        sherkat = findViewById(R.id.profile_sherkat);
        status = findViewById(R.id.tv_eshtrak_status);
        buy = findViewById(R.id.textView10);
        progressWheel = findViewById(R.id.progress2);

        SharedPreferences sp = getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        // String concatenation turns a missing name or family into the text "null", so a profile
        // with neither shows "null null".
        name.setText(sp.getString("name", null) +" " + sp.getString("family", null));
        code.setText(sp.getString("code", null));
        sherkat.setText(sp.getString("sherkat", null));
        // The token may be null if none was stored; it is then sent as the literal text "null" in
        // the query string.
        showcheckuser(token);
    }


    public void buyEshtrak(View view) {
        startActivity(new Intent(this, EshtrakActivity.class) );
    }

    public void exit_profile(View view) {
        new AlertDialog.Builder(this).setTitle("تایید خروج").setMessage("آیا میخواهید از حساب کاربری خود خارج شوید؟")
                .setCancelable(true).setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the whole "shtoken" file drops the token and every profile field
                // together, so the next screen finds no session.
                SharedPreferences.Editor editor = getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit();
                editor.clear();
                // commit writes synchronously, so the cleared preferences are on disk before
                // SplashActivity starts and reads them.
                editor.commit();
                Intent i=new Intent(ProfileActivity.this,SplashActivity.class);
                // CLEAR_TOP removes activities stacked above an existing SplashActivity instance
                // in this task, if there is one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }).setNegativeButton("خیر", null).show();
    }

    public void closefinish(View view) {
        finish();
    }

    public void showcheckuser(String token) {
        // The wheel stays visible until one of the callbacks below hides it.
        progressWheel.setVisibility(View.VISIBLE);
        String url= "https://insurance.example/api/chkuser.php?token="+token;
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the exact value "error" takes the coin branch; any other status is read
                    // as an active subscription with a "day" field.
                    if (response.getString("status").equals("error")) {
                        // no active subscription: show the coin balance instead
                        api_chargeCoin = new Api_ChargeCoin(ProfileActivity.this);
                        // ShowCoin delivers the balance through the GetEtebar callback, so the
                        // views update only when that callback fires.
                        api_chargeCoin.ShowCoin(new Api_ChargeCoin.GetEtebar() {
                            @Override
                            public void EtebarCoin(int EtebarCoin) {
                                // A positive balance, for example 5, replaces the buy control with
                                // "5" plus a suffix; zero or a negative value shows the buy
                                // control instead.
                                if (EtebarCoin > 0) {
                                    buy.setVisibility(View.GONE);
                                    status.setVisibility(View.VISIBLE);
                                    progressWheel.setVisibility(View.GONE);
                                    status.setText(EtebarCoin + " سکه ");
                                }
                                else {
                                    buy.setVisibility(View.VISIBLE);
                                    status.setVisibility(View.GONE);
                                    progressWheel.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        buy.setVisibility(View.GONE);
                        status.setVisibility(View.VISIBLE);
                        // The "day" value is shown as text, so whatever the server sends, number
                        // or not, appears unchanged.
                        status.setText(response.getString("day") + "روز باقی مانده");
                        progressWheel.setVisibility(View.GONE);
                    }

                }
                catch (JSONException e){
                    // A missing "status" or "day" key lands here and is only logged, so the views
                    // keep their current state.
                    Log.e(TAG,"onResponce"+e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts hide the buy control and show a fixed error
                // message in the status view.
                buy.setVisibility(View.GONE);
                status.setText("خطا در ارتباط با سرور");
                status.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
        });
        // Volley's policy here is a 1000 ms first timeout, 2 retries and a backoff multiplier of
        // 4, so the attempts wait 1000, 5000 and 25000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
        // A new request queue is built on every call rather than shared.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context routes view inflation through ViewPump, so its interceptors
        // apply to this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    private void statusBar(){
        // The light-status-bar flag and setStatusBarColor exist only from API 23, so older devices
        // keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Dark status icons keep the bar readable against the white colour set below.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Adding and then clearing the translucent flag leaves it off; setStatusBarColor takes
            // effect only without it and with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(Color.WHITE);

        }
    }

}
