/*
 * Submits a registration form by POST. When the server answers with status "ok", it stores the
 * returned token and the submitted profile values in the same "shtoken" preferences Api_Login
 * uses, then opens the main screen and finishes the calling activity. Any other status shows the
 * server's own "error" text, and a network failure shows a generic toast. The progress wheel
 * covers the request and is hidden whenever either listener runs.
 */
package com.zalrofen.app.Api_server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api_Register implements Interface_Base_url {

    private static final String TAG = "Api_Register";
    ProgressWheel progressWheel;
    Context context;
    Activity activity;


    public Api_Register(Activity activity, Context context, final ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        this.context = context;
        this.activity = activity;
    }

    /**
     * moaref is only sent to the server and is not saved locally.
     */
    public void Getregister(final String name, final String family, final String code, final String sherkat, final String phone, final String moaref) {
        progressWheel.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://insurance-app.example/api/reg.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing, so the wheel also disappears when the body is
                            // not valid JSON.
                            progressWheel.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(response);
                            String myresult = obj.getString("status");
                            if (myresult.equals("ok")) {
                                // Only the token comes from the response. The profile fields are
                                // the values the user entered, stored under the keys Api_Login
                                // fills from the server. apply updates the in-memory preferences
                                // at once and writes to disk in the background.
                                SharedPreferences settings = context.getSharedPreferences("shtoken", 0);
                                Editor editor = settings.edit();
                                editor.putString("token", obj.getString("token"));
                                editor.putString("name", name);
                                editor.putString("family", family);
                                editor.putString("code", code);
                                editor.putString("sherkat", sherkat);
                                editor.putString("phone", phone);
                                editor.apply();
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                activity.finish();
                            } else {
                                // If the body has no "error" key, this getString throws and the
                                // failure is only logged, with no message for the user.
                                Toast.makeText(context, obj.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "onResponce" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "خطا در ارسال اطلاعات...", Toast.LENGTH_SHORT).show();
                progressWheel.setVisibility(View.GONE);
                Log.e(TAG, "onError" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("family", family);
                params.put("namayandecode", code);
                params.put("sherkatbime", sherkat);
                params.put("phone", phone);
                params.put("moaref", moaref);
                return params;
            }

        };

        // Ten times the login timeout: 10000 ms first, then 50000 and 250000 ms with multiplier 4.
        // The three attempts can therefore take over five minutes in total.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                4));
        RequestQueue rQueue = Volley.newRequestQueue(context);
        rQueue.add(request);
    }
}
