/*
 * Fetches a list from a fixed HTTP endpoint with Volley and turns each entry of its "list" array
 * into a Coin. GetListCoin shows the progress wheel and queues a GET request. On success it hides
 * the wheel, fills the instance's list and hands it to a GetPricePost callback. On a network error
 * it hides the wheel and shows a short toast.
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
import com.zalrofen.app.DataModel.Coin;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api_ListCoin implements Interface_Base_url {
    private static final String TAG = "Api_ListPrice";
    /**
     * Never cleared between calls, so calling GetListCoin twice on one instance delivers the
     * earlier items again along with the new ones.
     */
    ArrayList<Coin> eshtrakList = new ArrayList<>();
    ProgressWheel progressWheel;
    Context context;

    public Api_ListCoin(Context context, ProgressWheel progressWheel) {
        this.context = context;
        this.progressWheel = progressWheel;
    }

    public void GetListCoin(final GetPricePost getPricePost) {
        progressWheel.setVisibility(View.VISIBLE);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, "http://api-host.example/bime/listetebar.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressWheel.setVisibility(View.GONE);
                    JSONArray array = response.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject newobj = array.getJSONObject(i);
                        Coin eshtrak = new Coin();
                        // The id comes from the "idetebar" key, not "id"; all five keys must
                        // exist, or JSONException stops the loop.
                        eshtrak.setId("" + newobj.getString("idetebar"));
                        eshtrak.setName(newobj.getString("name"));
                        eshtrak.setPrice("" + newobj.getString("price"));
                        eshtrak.setTedad("" + newobj.getString("tedad"));
                        eshtrak.setSku("" + newobj.getString("sku"));
                        eshtrakList.add(eshtrak);
                    }
                    getPricePost.ListPrice(eshtrakList);
                } catch (JSONException e) {
                    // After a parse failure only this log line runs; the wheel is already hidden
                    // and the callback is skipped.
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
        // Timeouts grow by a factor of 5 per retry (1 s, 5 s, 25 s) over at most three attempts.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
        Volley.newRequestQueue(context).add(objectRequest);
    }


    /**
     * Separate type from Api_ListPrice.GetPricePost despite the same name; callers must implement
     * this one, which takes an ArrayList of Coin.
     */
    public interface GetPricePost {
        void ListPrice(ArrayList<Coin> eshtrak);
    }


}
