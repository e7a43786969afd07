/*
 * Downloads a list of posts from a fixed HTTP endpoint with Volley and delivers them through this
 * file's GetHaftegiPost callback. GetListHaftegi shows the progress wheel and queues a GET
 * request. On a response, it hides the wheel and maps each entry of the "listpost" array to an
 * Amoozesh tagged with category 90. It adds each one to the instance's list and passes that list
 * on. A network error hides the wheel and shows a toast, and the callback is not called.
 */
package com.zalrofen.app.Api_server;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api_Haftegi implements Interface_Base_url {
    private static final String TAG = "Api_Rollplayurl";
    Context context;
    /**
     * Instance state that is never cleared: repeated calls on one object keep appending, and each
     * callback receives the whole accumulated list.
     */
    List<Amoozesh> amoozeshlist = new ArrayList<>();
    ProgressWheel progressWheel;

    public Api_Haftegi(Context context, ProgressWheel progressWheel) {
        this.context = context;
        this.progressWheel = progressWheel;
    }

    public void GetListHaftegi(final GetHaftegiPost getHaftegiPost) {
        progressWheel.setVisibility(View.VISIBLE);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, "http://api-host.example/bime/getHaftegi.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressWheel.setVisibility(View.GONE);
                    JSONArray array = response.getJSONArray("listpost");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject newobj = array.getJSONObject(i);
                        Amoozesh amoozesh = new Amoozesh();
                        amoozesh.setId("" + newobj.getString("id"));
                        // Every listed key must be present; a missing one throws JSONException and
                        // ends the loop early.
                        amoozesh.setIdpost("" + newobj.getString("idfiles"));
                        amoozesh.setTitle(newobj.getString("title"));
                        amoozesh.setImage(newobj.getString("image"));
                        amoozesh.setMoreimage(newobj.getString("moreimage"));
                        amoozesh.setContent(newobj.getString("content"));
                        amoozesh.setDate(newobj.getString("date"));
                        amoozesh.setPrice(newobj.getString("price"));
                        amoozesh.setSku(newobj.getString("sku"));
                        // Fixed category applied to every item from this endpoint.
                        amoozesh.setCat(90);
                        amoozeshlist.add(amoozesh);
                    }
                    // Reached only if every entry parsed; otherwise the catch below just logs and
                    // the caller gets nothing.
                    getHaftegiPost.ListHaftegi(amoozeshlist);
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
        // Up to three attempts with timeouts of 1 s, 5 s and 25 s: each retry adds the current
        // timeout × 4, and at most 2 retries are made.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
        // Caching is left at Volley's default here, and a fresh RequestQueue is created for each
        // call.
        Volley.newRequestQueue(context).add(objectRequest);
    }


    public interface GetHaftegiPost {
        void ListHaftegi(List<Amoozesh> amoozesh);
    }


}
