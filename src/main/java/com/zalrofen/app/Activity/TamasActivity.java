/*
 * Lists the records read from TamasDb and controls access to adding a new one. onCreate binds the
 * views and reads the saved token. Each onResume reloads every row on a worker thread, then posts
 * to the UI thread to fill the RecyclerView or show the empty layout, along with a count. With no
 * rows, the floating button opens AddTamasActivity directly; otherwise it first checks the token
 * with the server, and if that check returns "error" it decides from the coin balance given by
 * Api_ChargeCoin. The list field is shared by the loader, the UI update and the button handler.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Adapter.TamasAdapter;
import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.NetworkCheck;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TamasActivity extends AppCompatActivity implements Interface_Base_url {
    TamasAdapter adapter;
    RecyclerView recyclerView;
    TamasDb dbHelper;
    ProgressWheel progressWheel;
    /**
     * Replaced on every onResume by the rows from dbHelper.getAllData(). Its size decides both
     * whether the empty view shows and whether the button runs the server check.
     */
    List<Tamas> list;
    FloatingActionButton fab;
    Api_ChargeCoin api_chargeCoin;
    SharedPreferences sharedPreferences;
    /**
     * Token stored under "token" in the "shtoken" preferences, or null when nothing was stored. It
     * is appended as the query value of the check URL.
     */
    String shtoken;
    TextView moshtari_number;
    View lyt_no_item;
    RelativeLayout searchlyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tamas);
        statusBar();
        fab = findViewById(R.id.fab);
        searchlyt = findViewById(R.id.searchlyt);
        moshtari_number = findViewById(R.id.moshtari_number);
        recyclerView = findViewById(R.id.recyclerView);
        dbHelper = new TamasDb(TamasActivity.this);
        list = new ArrayList<>();
        lyt_no_item = findViewById(R.id.lyt_no_item);
        sharedPreferences = getSharedPreferences("shtoken",MODE_PRIVATE);
        shtoken = sharedPreferences.getString("token",null);
        progressWheel = findViewById(R.id.progresscheck);
    }

    /**
     * Closes this screen. It takes a View so it can be used as a click handler.
     */
    public void closem(View view) {
       finish();
    }

    @Override
    public void onResume() {
        // Resets to the list view before reloading, so an empty state from an earlier visit does
        // not stay visible once rows exist.
        showNoItemView(false);
        new Thread(new Runnable() {
            public void run() {
                // The database is read off the main thread; the views are filled only inside the
                // runOnUiThread block below.
                list = dbHelper.getAllData();
                // The listener is attached after the load, so it sees the list produced by the
                // latest load.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetworkCheck.isConnect(TamasActivity.this)) {
                            // With at least one saved row the server check must pass first; with
                            // none, the else branch opens the add screen directly.
                            if (list.size() > 0) {
                                // Disabled while the request is pending so repeated taps do not
                                // send duplicate checks. The parse-failure and network-error paths
                                // re-enable it.
                                fab.setClickable(false);
                                Toast.makeText(TamasActivity.this, "در حال بررسی وضعیت اشتراک...", Toast.LENGTH_SHORT).show();
                                String url = "https://app.example/api/chkuser.php?token=" + shtoken;
                                progressWheel.setVisibility(View.VISIBLE);
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // A status of "error" does not stop the flow; the coin
                                            // balance decides instead. Any other status value
                                            // leads straight to the add screen.
                                            if (response.getString("status").equals("error")) {
                                                api_chargeCoin = new Api_ChargeCoin(TamasActivity.this);
                                                api_chargeCoin.ShowCoin(new Api_ChargeCoin.GetEtebar() {
                                                    @Override
                                                    public void EtebarCoin(int eteba) {
                                                        // A positive balance opens the add screen and closes
                                                        // this one. Zero or a negative balance opens
                                                        // EshtrakActivity and leaves this screen open
                                                        // underneath.
                                                        if (eteba > 0) {
                                                            progressWheel.setVisibility(View.GONE);
                                                            Intent i2 = new Intent(TamasActivity.this, AddTamasActivity.class);
                                                            startActivity(i2);
                                                            finish();
                                                            fab.setClickable(true);
                                                        } else {
                                                            progressWheel.setVisibility(View.GONE);
                                                            Intent i = new Intent(TamasActivity.this, EshtrakActivity.class);
                                                            startActivity(i);
                                                        }
                                                    }
                                                });
                                            } else {
                                                progressWheel.setVisibility(View.GONE);
                                                Intent i2 = new Intent(TamasActivity.this, AddTamasActivity.class);
                                                startActivity(i2);
                                                finish();
                                                fab.setClickable(true);
                                            }
                                        } catch (JSONException e) {
                                            progressWheel.setVisibility(View.GONE);
                                            fab.setClickable(true);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Runs after a network failure or after the last retry
                                        // times out. The spinner is hidden and the user can tap
                                        // again.
                                        progressWheel.setVisibility(View.GONE);
                                        fab.setClickable(true);
                                    }
                                });
                                // Initial timeout 1000 ms, at most 2 retries, backoff multiplier
                                // 4. Under Volley's default policy the timeouts grow 1000 ms, then
                                // 5000 ms, then 25000 ms before the error listener fires.
                                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4));
                                // A new request queue is created on each tap that reaches the
                                // server check.
                                RequestQueue requestQueue = Volley.newRequestQueue(TamasActivity.this);
                                requestQueue.add(jsonObjectRequest);
                            } else {
                                Intent i = new Intent(TamasActivity.this, AddTamasActivity.class);
                                startActivity(i);
                            }
                        }else
                        {
                            // Shown when NetworkCheck reports no connection, with the snackbar
                            // background painted red.
                            Snackbar s =Snackbar.make(view,"خطا در ارتباط با سرور نمونه", Snackbar.LENGTH_SHORT);
                            View sanck =s.getView();
                            sanck.setBackgroundColor(Color.parseColor("#e74c3c"));

                            s.show();
                        }

                    }
                });
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A non-empty list gets a fresh adapter and a vertical layout manager each
                        // time; an empty one switches to the no-item layout.
                        if (list.size() != 0) {
                            adapter = new TamasAdapter(list, TamasActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(TamasActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(adapter);
                        } else if (list.size() == 0) {
                            showNoItemView(true);
                        }
                        // The count is set in both cases; for example an empty list shows 0
                        // followed by the label.
                        moshtari_number.setText(list.size() + " تماس");
                    }
                });
            }

        }).start();
        // Opens SearchMolaghatActivity with the "search" extra set to "tamas".
        searchlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TamasActivity.this, SearchMolaghatActivity.class);
                intent.putExtra("search", "tamas");
                startActivity(intent);
            }
        });
        super.onResume();
    }


    /**
     * true hides the list and shows the no-item layout; false does the reverse.
     */
    private void showNoItemView(boolean value) {
        if (value) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * On API 23 and above, makes the status bar white with dark icons. The translucent flag is
     * added and then cleared, so the bar ends up opaque and drawn by the window.
     */
    private void statusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);

        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
