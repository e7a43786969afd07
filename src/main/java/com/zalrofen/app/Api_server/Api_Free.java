/*
 * Downloads a list of posts from a fixed HTTP endpoint with Volley and hands them to the caller as
 * Amoozesh objects. GetListFree shows the progress wheel and queues a GET request. Its response
 * listener hides the wheel, turns each entry of the "listpost" array into an Amoozesh and passes
 * the instance's list to the callback. On a network error it hides the wheel and shows a short
 * toast instead of calling the callback.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api_Free implements Interface_Base_url {
    private static final String TAG = "Api_Porforoosh";
    Context context;
    /**
     * Kept across calls and never cleared, so a second GetListFree on the same instance appends to
     * the first result and the callback receives both.
     */
    ArrayList<Amoozesh> amoozeshlist = new ArrayList<>();
    ProgressWheel progressWheel;

    public Api_Free(Context context, ProgressWheel progressWheel) {
        this.context = context;
        this.progressWheel = progressWheel;
    }

    public void GetListFree(final Api_Porforoosh.GetPorforooshPost getPorforooshPost) {
        progressWheel.setVisibility(View.VISIBLE);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, "http://api-host.example/bime/free.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Hidden before parsing, so the wheel also goes away when parsing below
                    // throws.
                    progressWheel.setVisibility(View.GONE);
                    // A missing key or a non-array value throws JSONException, which is only
                    // logged; the callback is then not called, and entries parsed before the
                    // failure stay in the list.
                    JSONArray array = response.getJSONArray("listpost");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject newobj = array.getJSONObject(i);
                        Amoozesh amoozesh = new Amoozesh();
                        amoozesh.setId("" + newobj.getString("id"));
                        amoozesh.setIdpost("" + newobj.getString("idfiles"));
                        amoozesh.setTitle(newobj.getString("title"));
                        amoozesh.setImage(newobj.getString("image"));
                        amoozesh.setMoreimage(newobj.getString("moreimage"));
                        amoozesh.setContent(newobj.getString("content"));
                        amoozesh.setDate(newobj.getString("date"));
                        amoozesh.setPrice(newobj.getString("price"));
                        amoozesh.setSku(newobj.getString("sku"));
                        // Every item from this endpoint gets the same fixed category value.
                        amoozesh.setCat(500);
                        amoozeshlist.add(amoozesh);
                    }
                    getPorforooshPost.ListPorforoosh(amoozeshlist);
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
        // First timeout is 1000 ms, with at most 2 retries and backoff multiplier 4. Volley adds
        // timeout × 4 on each retry, so the attempts wait 1 s, 5 s and then 25 s.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
        // This request bypasses Volley's cache, so every call reaches the network.
        objectRequest.setShouldCache(false);
        Volley.newRequestQueue(context).add(objectRequest);
    }


    public interface GetFreePost {
        void ListFree(ArrayList<Amoozesh> amoozesh);
    }


}
