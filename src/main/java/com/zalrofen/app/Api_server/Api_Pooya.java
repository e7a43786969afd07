/*
 * Fetches a list of posts with a GET request and turns each element of the response's "listpost"
 * array into an Amoozesh tagged with category 2. The finished list goes to the caller's
 * GetPooyaPost callback. The progress wheel is shown when the request starts and hidden on both
 * outcomes, and a failed request shows a toast and never calls back.
 */
package com.zalrofen.app.Api_server;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api_Pooya implements Interface_Base_url {
    Context context;
    /**
     * Filled by the response listener and handed to the callback by reference.
     */
    ArrayList<Amoozesh> amoozeshlist = new ArrayList<>();
    ProgressWheel progressWheel;

    private static final String TAG = "Api_Pooya";

    public Api_Pooya(Context context, ProgressWheel progressWheel) {
        this.context = context;
        this.progressWheel = progressWheel;
    }

    /**
     * Implemented by the caller to receive the parsed list, which Volley delivers on the main
     * thread.
     */
    public interface GetPooyaPost {
        public void ListPooya(ArrayList<Amoozesh> amoozeshArrayList);
    }

    public void GetListPooya(final GetPooyaPost getPooyaPost) {
        progressWheel.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://insurance-app.example/api/getPooya.php",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressWheel.setVisibility(View.GONE);
                    // A missing "listpost" key, or any element missing one of the fields read
                    // below, throws JSONException. The callback is then skipped and only a log
                    // line remains, while items parsed before the failure stay in the list.
                    JSONArray jsonArray = response.getJSONArray("listpost");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Amoozesh amoozesh = new Amoozesh();
                        amoozesh.setId("" + obj.getString("id"));
                        amoozesh.setIdpost("" + obj.getString("idfiles"));
                        amoozesh.setTitle(obj.getString("title"));
                        amoozesh.setImage(obj.getString("image"));
                        amoozesh.setMoreimage(obj.getString("moreimage"));
                        amoozesh.setContent(obj.getString("content"));
                        amoozesh.setDate(obj.getString("date"));
                        amoozesh.setPrice(obj.getString("price"));
                        amoozesh.setSku(obj.getString("sku"));
                        // Every item from this endpoint gets category 2, where Api_Porforoosh uses
                        // 500.
                        amoozesh.setCat(2);
                        amoozeshlist.add(amoozesh);
                    }
                    // Called once, after the whole array is parsed, so an empty array still calls
                    // back.
                    getPooyaPost.ListPooya(amoozeshlist);
                } catch (JSONException e) {
                    Log.e(TAG, "onResponce" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(context, "خطا در ارسال اطلاعات...", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onError" + error.toString());
            }
        });
        // Initial timeout 1000 ms, 2 retries and multiplier 4, so attempts time out after 1000,
        // 5000 and 25000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                1000,
                2,
                4));
        RequestQueue rQueue = Volley.newRequestQueue(context);
        rQueue.add(request);
    }
}
