/*
 * Fetches the file list for one post with a Volley GET and turns each entry of its "listdownload"
 * array into a Download with id, display name and file address. The progress wheel passed in is
 * hidden on both success and network error, and a network error also shows a toast. On success the
 * accumulated list goes to the caller's GetPostdownload callback. If parsing fails the stack trace
 * is printed and the callback is not called.
 */
package com.zalrofen.app.AdaperDownload;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.DataModel.Download;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api_dwonload implements Interface_Base_url {

    Context context;
    ProgressWheel progressWheel;
    /**
     * Kept across calls on the same instance, so a second GetDwonload appends to the entries of
     * the first rather than replacing them.
     */
    List<Download> downloads = new ArrayList<>();


    /**
     * Receives the full parsed list once, after every entry has been added.
     */
    public interface GetPostdownload {
        void Listprice(List<Download> list_download);
    }

    public Api_dwonload(Context context, ProgressWheel progressWheel) {
        this.context = context;
        this.progressWheel= progressWheel;

    }

    /**
     * A new RequestQueue is made on every call, and the result arrives asynchronously through the
     * listeners.
     */
    public void GetDwonload(final GetPostdownload getPost, String idpost) {

        String url = "http://app.example/files/listfile.php?idpost=" + idpost;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressWheel.setVisibility(View.GONE);
                try {
                    JSONArray array = response.getJSONArray("listdownload");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        Download download = new Download();

                        // getString throws if a key is missing, which ends the loop; entries
                        // already added stay in the field but are never delivered.
                        download.setIdfile(jsonObject.getString("idfile"));
                        download.setNamefarsi(jsonObject.getString("namefarsi"));
                        download.setFileaddres(jsonObject.getString("fileaddress"));

                        downloads.add(download);


                    }

                    getPost.Listprice(downloads);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(context, "خطا در دریافت اطلاعات ...", Toast.LENGTH_SHORT).show();

            }
        });

        // Volley's arguments are initial timeout ms, retry count and backoff multiplier, so the
        // timeouts grow 10000, then 50000, then 250000 ms across the first try and two retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 4));

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(jsonObjectRequest);
    }
}
