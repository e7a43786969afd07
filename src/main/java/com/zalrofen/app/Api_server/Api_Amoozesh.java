/*
 * Fetches a list of posts with one GET request and turns each element of the response's "listpost"
 * array into an Amoozesh tagged with cat 200. It hands the whole list to a GetAmoozeshPost
 * callback. Parsing and the callback run in Volley's response listener, so results arrive after
 * GetListAmoozesh has returned.
 */
package com.zalrofen.app.Api_server;

import android.content.Context;
import android.util.Log;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api_Amoozesh implements Interface_Base_url {
    private static RequestQueue requestQueue;   // one queue for every request of this class

    private static final String TAG = "Api_Amoozesh";
    Context context;
    /**
     * Nothing clears this list between calls, so calling GetListAmoozesh twice on one instance
     * appends the second batch after the first and passes the same growing list to the callback.
     */
    ArrayList<Amoozesh> AmoozeshList = new ArrayList<>();

    public Api_Amoozesh(Context context){
        this.context = context;
    }

    public void GetListAmoozesh(final GetAmoozeshPost getAmoozeshPost) {
        String URL = "http://app-server.example/bime/Getpost.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray listPosts = response.getJSONArray("listpost");
                    for (int i = 0; i<listPosts.length(); i++){
                        JSONObject c = listPosts.getJSONObject(i);
                        Amoozesh Amoozesh = new Amoozesh();
                        // getString throws JSONException when a key is absent, so one item missing
                        // any of these keys stops the loop, the callback is never called and the
                        // error is only logged.
                        Amoozesh.setId(c.getString("id")+"");
                        Amoozesh.setIdpost(c.getString("idfiles")+"");
                        Amoozesh.setTitle(c.getString("title"));
                        Amoozesh.setImage(c.getString("image"));
                        Amoozesh.setContent(c.getString("content"));
                        Amoozesh.setDate(c.getString("date"));
                        Amoozesh.setPrice(c.getString("price"));
                        Amoozesh.setSku(c.getString("sku"));
                        Amoozesh.setCat(200);
                        AmoozeshList.add(Amoozesh);
                    }
                    getAmoozeshPost.ListAmoozesh(AmoozeshList);
                }catch (JSONException e){
                    Log.e(TAG,"onResponce"+e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout shows a toast instead of calling the callback, so
                // the caller receives nothing on this path.
                Toast.makeText(context,"خطا در ارسال اطلاعات...",Toast.LENGTH_SHORT).show();
                Log.e(TAG,"onError"+error.toString());
            }
        });
        // Allows up to three attempts: on each retry the 1000 ms timeout grows by itself times 4,
        // giving 1000, 5000 and 25000 ms before the error listener fires.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
        // The static queue is built once from the context of whichever instance calls first, and
        // every later request of this class reuses it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(jsonObjectRequest);
    }

    public interface GetAmoozeshPost{
        void ListAmoozesh(ArrayList<Amoozesh> ListPostString);
    }
}
