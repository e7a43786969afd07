/*
 * Shows a price list of subscription items together with an optional gift notice. onCreate starts
 * two independent loads whose completion order is not fixed: a Volley GET to the gift endpoint
 * that shows or hides the gift card, and Api_ListPrice.GetListPrice, whose callback receives a
 * list of Eshtrak items and binds them to the RecyclerView. The progress wheel is passed to
 * Api_ListPrice.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Adapter.EshtrakAdapter;
import com.zalrofen.app.Api_server.Api_ListPrice;
import com.zalrofen.app.DataModel.Eshtrak;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EshtrakActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    EshtrakAdapter eshtrakAdapter;
    Api_ListPrice api_listPrice;
    ProgressWheel progressWheel;
    TextView textgift;
    CardView giftt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eshtrak);
        progressWheel=findViewById(R.id.progresseshtrak);
        textgift=findViewById(R.id.textgift);
        giftt=findViewById(R.id.giftt);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, "http://app-server.example/bime/giftnews.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status=response.getString("status");
                    // Status "error" or "no" hides the card; any other status shows it with the
                    // "text" field, and a missing key leaves the card as the layout defines it.
                    if(status.equals("error")||status.equals("no")){
                        giftt.setVisibility(View.GONE);
                    }else {
                        giftt.setVisibility(View.VISIBLE);
                        textgift.setText(response.getString("text"));
                    }
                } catch (JSONException e) {
                    Log.e("TAG","onResponce"+e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Same retry policy as the update screen: attempts time out after 5000, 25000 and 125000
        // ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4));
        Volley.newRequestQueue(EshtrakActivity.this).add(jsonObjectRequest);
        recyclerView=findViewById(R.id.eshtrakRec);
        // progressWheel must already be found, which happens near the top of onCreate, since the
        // wheel is handed to Api_ListPrice here.
        api_listPrice=new Api_ListPrice(this,progressWheel);
        api_listPrice.GetListPrice(new Api_ListPrice.GetPricePost() {
            @Override
            public void ListPrice(List<Eshtrak> liste) {
                // A vertical, non-reversed layout manager is set each time the callback delivers a
                // list, replacing any earlier adapter.
                recyclerView.setLayoutManager(new LinearLayoutManager(EshtrakActivity.this,LinearLayoutManager.VERTICAL,false));
                eshtrakAdapter=new EshtrakAdapter(liste,EshtrakActivity.this);
                recyclerView.setAdapter(eshtrakAdapter);
            }
        });
    }
    /**
     * The View parameter matches the signature Android requires for a click handler named in
     * layout XML.
     */
    public void closefinish(View view) {
        finish();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
