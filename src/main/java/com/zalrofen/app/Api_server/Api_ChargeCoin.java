/*
 * Works with a stored etebar value using the token saved in the "shtoken" preferences. ChargeCoin
 * posts a "tedad" amount, ShowCoin reads etebar by GET with action 0, and SpendCoin posts action 1
 * to that same script. Each method reads the token fresh and creates its own Volley queue. Results
 * come back through toasts or the GetEtebar and GetStatus callbacks.
 */
package com.zalrofen.app.Api_server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Interface.Interface_Base_url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api_ChargeCoin implements Interface_Base_url {

    private static final String TAG = "Api_ChargeCoin";
    private Context activity;
    /**
     * Holds the last value parsed by ShowCoin; only its response listener writes it.
     */
    private int etebar;

    public Api_ChargeCoin(Context activity) {
        this.activity = activity;
    }

    public void ChargeCoin(final String tedad) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        // A missing token is sent as an empty string; the request still goes out.
        final String token = sharedPreferences.getString("token", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/bime/chargeetebar.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject response1 = new JSONObject(response);
                    String s = response1.getString("status");
                    // Any status other than "ok" shows the failure toast. A missing "status" key
                    // or a non-JSON body instead throws and is only logged, with no toast.
                    if (s.equals("ok")) {
                        Toast.makeText(activity, "حساب شما شارژ شد", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(activity, "عملیات ناموفق بود", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Log.e(TAG, "onResponce" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "خطا در ارسال اطلاعات...", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onError" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("tedad", tedad);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    public void ShowCoin(final GetEtebar getEtebar) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", "");
        // The token goes into the query string unencoded. This call uses action=0, while SpendCoin
        // posts action 1 to the same script.
        String url = "https://app-server.example/bime/chketebar.php?token=" + token + "&action=0";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(TAG, "onResponse: " + response);
                    JSONObject response1 = new JSONObject(response);
                    // getInt also accepts a numeric string such as "12" and throws for anything
                    // else; in that case the callback is not called.
                    etebar = response1.getInt("etebar");
                    getEtebar.EtebarCoin(etebar);

                } catch (JSONException e) {
                    Log.e(TAG, "onResponce" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are reported as 0, so the caller cannot tell a failed request from a zero
                // value.
                getEtebar.EtebarCoin(0);
            }
        });
        // This uses a longer first timeout than the other calls: 5000, 25000 and 125000 ms across
        // the three attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4));
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    public void SpendCoin(final GetStatus getStatus) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/bime/chketebar.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject rsstatus = new JSONObject(response);
                    String status = rsstatus.getString("status");
                    // Passes the server's status string through unchanged. A body that fails to
                    // parse only prints a stack trace and calls nothing.
                    getStatus.Status(status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure becomes "no", so the callback gets the same string whether the
                // server answered "no" or could not be reached.
                getStatus.Status("no");
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("action", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }


    /**
     * Receives the etebar value from ShowCoin, including the 0 it sends on error.
     */
    public interface GetEtebar {
        void EtebarCoin(int etebar);
    }

    /**
     * Receives SpendCoin's status string, or "no" after a network error.
     */
    public interface GetStatus {
        void Status(String status);
    }


}
