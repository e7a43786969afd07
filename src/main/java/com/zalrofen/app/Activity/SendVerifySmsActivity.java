/*
 * Validates a typed mobile number and POSTs it to an SMS endpoint with Volley. On a JSON reply
 * whose status is "ok", it opens VerifyActivity with the number as the "phone" extra. Any other
 * status shows a red server-error Snackbar, and no connection shows a red connectivity Snackbar. A
 * local broadcast receiver on "INTENT_CLOSE" lets a later screen finish this one. It is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.zalrofen.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.NetworkCheck;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerifySmsActivity extends AppCompatActivity implements Interface_Base_url {

    /**
     * Made visible when a request is sent and hidden in both the success and error callbacks.
     */
    ProgressWheel progressWheel;
    View sendverify_lyt;
    DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendsmsverify);
        statusBar();
        dbHelper = new DbHelper(this);
        // The tb_data row count is only logged, not used elsewhere.
        int count = dbHelper.getDataCount("SELECT * FROM 'tb_data'");
        Log.e("sendsms", "onCreate: " + count);
        Button btnSend = findViewById(R.id.btnSend);
        EditText etReceptor = findViewById(R.id.editText3);
        progressWheel = findViewById(R.id.progresssendsms);
        sendverify_lyt = findViewById(R.id.sendverify_lyt);
        // Paired with unregisterReceiver in onDestroy, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter("INTENT_CLOSE"));

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (NetworkCheck.isConnect(G.context)){

                        // The whole string must match: an optional +98 or 0, then 9 and exactly
                        // nine digits. 09123456789 and +989123456789 pass. 0912345678 fails,
                        // because only eight digits follow the 9.
                        if(!etReceptor.getText().toString().matches("(\\+98|0)?9\\d{9}")){
                            Toast.makeText(SendVerifySmsActivity.this,"شماره موبایل نامعتبر هست",Toast.LENGTH_SHORT).show();
                        }else {

                            progressWheel.setVisibility(View.VISIBLE);
                            // The number travels as the form field phone, supplied by getParams
                            // below.
                            StringRequest request = new StringRequest(Request.Method.POST,"https://app-server.example/api/sendsms.php", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // Hidden before parsing, so a malformed reply still
                                        // removes the spinner.
                                        progressWheel.setVisibility(View.GONE);

                                        JSONObject jsonObject = new JSONObject(response);
                                        // getString throws JSONException when the reply has no
                                        // status key; the catch below shows the message in a
                                        // Toast.
                                        String status = jsonObject.getString("status");
                                        Log.e("sms", "onResponse: "+status );
                                        // On API levels below 19, nothing happens after the
                                        // spinner is hidden.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {


                                            if (Objects.equals(status, "ok")){

                                                Intent i = new Intent(SendVerifySmsActivity.this, VerifyActivity.class);
                                                // Passed exactly as typed, so a +98 prefix or a
                                                // leading 0 is kept.
                                                i.putExtra("phone",etReceptor.getText().toString());
                                                startActivity(i);
                                            }else {
                                                Snackbar snackbar = Snackbar.make(sendverify_lyt, "خطا در سرور", Snackbar.LENGTH_SHORT);
                                                snackbar.getView().setBackgroundColor(Color.parseColor("#e74c3c"));
                                                snackbar.show();
                                            }


                                        }
                                    }catch (JSONException e) {
                                        Log.e("sms", "onError"+ e.toString());
                                        Toast.makeText(SendVerifySmsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    Toast.makeText(G.context,error.getMessage(),Toast.LENGTH_SHORT).show();
                                    Log.e("sms", "onError"+ error.toString());
                                    progressWheel.setVisibility(View.GONE);
                                }
                            }){
                                @Override
                                public Map<String, String> getParams() {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("phone", etReceptor.getText().toString());
                                    return params;
                                }
                            };
                            // The next call replaces this policy, so the 12500 ms timeout is never
                            // used.
                            request.setRetryPolicy(new DefaultRetryPolicy(12500,
                                    0,
                                    0.0F));
                            // This is the policy in effect: a timeout value of 0 and zero retries.
                            request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
                            // A new request queue is created on every tap of the button.
                            RequestQueue requestQueue = Volley.newRequestQueue(G.context);
                            requestQueue.add(request);

                        }

                    }else {

                        Snackbar snackbar = Snackbar.make(sendverify_lyt, "لطفا اتصال اینترنت خود را برقرار کنید", Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(Color.parseColor("#e74c3c"));
                        snackbar.show();
                    }
                }catch (Exception ex){
                    // Any exception thrown while validating or building the request is only
                    // logged; the user sees nothing.
                    Log.e("sendsms", "Error: "+ex);
                }
            }

        });

    }
    /**
     * Runs only above API 22; the dark icon flag is added only from API 23.
     */
    private void statusBar() {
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

    /**
     * Finishes only when the broadcast carries closever equal to 1; a missing extra defaults to 0
     * and is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int closever = intent.getIntExtra("closever", 0);
            if (closever == 1) {
                finish();
            }
        }

    };
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

}
