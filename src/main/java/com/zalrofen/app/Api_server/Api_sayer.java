/*
 * Loads a list of posts from the server and hands them to a caller as Amoozesh objects, all tagged
 * with the same category. GetListsayer shows the progress wheel, builds a GET request whose
 * listeners hide the wheel on success and on failure, and queues it on a new Volley queue.
 * Successful parsing appends to the instance's list and passes it to the GetsayerPost callback. A
 * parse failure is only logged, and a network failure also shows a toast.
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

public class Api_sayer implements Interface_Base_url {

    private static final String TAG ="Api_sayer" ;
    ProgressWheel progressWheel;
    /**
     * This list is shared by every call on one instance: each response appends to it, and it is
     * the object passed to the callback.
     */
    List<Amoozesh> amoozeshlist=new ArrayList<>();
    Context context;
    public Api_sayer(Context context, ProgressWheel progressWheel)
    {
        this.context=context;
        this.progressWheel=progressWheel;
    }

    /**
     * The callback runs only after every entry in "listpost" was read without a JSONException.
     */
    public interface GetsayerPost
    {
        void Listsayer(List<Amoozesh> amoozesh);
    }




    public void GetListsayer(final GetsayerPost getsayerPost )
    {
        // The wheel is shown before the request is queued, and each listener below hides it again.
        progressWheel.setVisibility(View.VISIBLE);


        String reqUrl = "http://app-server.example/api/getmore.php";

        JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(Request.Method.GET, reqUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The wheel is hidden first, so a parse failure still clears it even though no
                    // result is delivered.
                    progressWheel.setVisibility(View.GONE);
                    JSONArray jsonArray=response.getJSONArray("listpost");
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        Amoozesh amoozesh=new Amoozesh();
                        amoozesh.setId(jsonObject.getString("id")+"");
                        amoozesh.setIdpost(jsonObject.getString("idfiles")+"");
                        amoozesh.setTitle(jsonObject.getString("title"));
                        amoozesh.setImage(jsonObject.getString("image"));
                        amoozesh.setMoreimage(jsonObject.getString("moreimage"));
                        amoozesh.setContent(jsonObject.getString("content"));
                        amoozesh.setDate(jsonObject.getString("date"));
                        amoozesh.setPrice(jsonObject.getString("price"));
                        amoozesh.setSku(jsonObject.getString("sku"));
                        // Category 4 is fixed for every item this request returns.
                        amoozesh.setCat(4);
                        amoozeshlist.add(amoozesh);
                    }
                    getsayerPost.Listsayer(amoozeshlist);

                }catch (JSONException e)
                {
                    // When this catch runs, the caller gets no callback and no toast; the only
                    // trace is this log line.
                    Log.e(TAG, "onResponce"+e.toString() );
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(context, "خطا در ارسال اطلاعات...", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onError"+error.toString() );
            }
        });
        // A 1000 ms initial timeout with a multiplier of 4 gives attempts lasting 1000, 5000 and
        // 25000 ms before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000,2,4f));
        Volley.newRequestQueue(context).add(jsonObjectRequest);

    }

}
