/*
 * Fetches a list from a fixed HTTP endpoint with Volley and converts each entry of its "list"
 * array into an Eshtrak. The entry's id, name, price and day count are copied in. GetListPrice
 * shows the progress wheel and queues a GET request. A successful response hides the wheel, fills
 * the instance's list and hands it to the GetPricePost callback. A network error hides the wheel
 * and shows a toast instead.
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
import com.zalrofen.app.DataModel.Eshtrak;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api_ListPrice implements Interface_Base_url {
    private static final String TAG = "Api_ListPrice";
    /**
     * Instance list that is not reset, so results from repeated calls on one object pile up in
     * what the callback sees.
     */
    List<Eshtrak> eshtrakList = new ArrayList<>();
    ProgressWheel progressWheel;
    Context context;

    public Api_ListPrice(Context context, ProgressWheel progressWheel) {
        this.context = context;
        this.progressWheel = progressWheel;
    }

    public void GetListPrice(final GetPricePost getPricePost) {
        progressWheel.setVisibility(View.VISIBLE);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, "http://api-host.example/bime/list.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressWheel.setVisibility(View.GONE);
                    JSONArray array = response.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject newobj = array.getJSONObject(i);
                        Eshtrak eshtrak = new Eshtrak();
                        // Id is read from the "idvip" key; a missing key throws JSONException and
                        // stops the loop.
                        eshtrak.setId("" + newobj.getString("idvip"));
                        eshtrak.setName(newobj.getString("name"));
                        eshtrak.setPrice("" + newobj.getString("price"));
                        eshtrak.setDays("" + newobj.getString("days"));
                        eshtrakList.add(eshtrak);
                    }
                    getPricePost.ListPrice(eshtrakList);
                } catch (JSONException e) {
                    // Parse errors are only logged: the callback never fires, and entries added
                    // before the failure remain in the list.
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
        // With a 1000 ms start, 2 retries and multiplier 4, attempts time out after 1 s, 5 s and
        // 25 s.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
        Volley.newRequestQueue(context).add(objectRequest);
    }


    /**
     * Implemented by the caller to receive the filled list; it is called once per successful
     * response and not at all on errors.
     */
    public interface GetPricePost {
        void ListPrice(List<Eshtrak> eshtrak);
    }


}
