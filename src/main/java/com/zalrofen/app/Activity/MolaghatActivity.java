/*
 * Shows the records stored in MolaghatDb as a vertical list with a count label, or an empty-state
 * layout when there are none. Each onResume reloads the records on a worker thread, then on the UI
 * thread attaches a new MolaghatAdapter and updates the count. The floating button opens
 * AddMolaghatActivity at once when the list is empty. Otherwise it sends the saved token to a
 * server check; on an error status it asks Api_ChargeCoin for a coin balance and opens
 * AddMolaghatActivity if the balance is positive, or EshtrakActivity if not. A search row opens
 * SearchMolaghatActivity.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Adapter.MolaghatAdapter;
import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.NetworkCheck;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MolaghatActivity extends AppCompatActivity implements Interface_Base_url {

    /**
     * Created in onCreate and queried again on every onResume, so changes made on other screens
     * show when this one returns.
     */
    MolaghatDb dbHelper;
    MolaghatAdapter adapter;
    RecyclerView recyclerView;
    View lyt_no_item;
    TextView moshtari_number;
    FloatingActionButton fab;
    /**
     * Replaced on each onResume by getAllData. Its size drives the placeholder, the count label
     * and whether the button runs the subscription check.
     */
    ArrayList<Molaghat> list;
    /**
     * Tapping it opens the search screen; its listener is set in onResume.
     */
    RelativeLayout searchlyt;
    ProgressWheel progressWheel;
    Api_ChargeCoin api_chargeCoin;

    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate and appended as is to the check URL. If no token is stored,
     * concatenation inserts the text "null".
     */
    String shtoken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_molaghat);
        statusBar();

        fab = findViewById(R.id.fab);
        searchlyt = findViewById(R.id.searchlyt);
        moshtari_number = findViewById(R.id.moshtari_number);
        recyclerView = findViewById(R.id.recyclerView);
        dbHelper = new MolaghatDb(this);
        list = new ArrayList<>();
        lyt_no_item = findViewById(R.id.lyt_no_item);

        progressWheel = findViewById(R.id.progresscheck);

        sharedPreferences = getSharedPreferences("shtoken", MODE_PRIVATE);
        shtoken = sharedPreferences.getString("token",null);



    }

    @Override
    public void onResume() {

        // Resets to the list view before reloading, so an old empty-state layout does not persist
        // once records exist.
        showNoItemView(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs on the worker thread. There is no try/catch in this runnable, so an
                // exception from the read is not handled here.
                list = dbHelper.getAllData();


                // Re-set on every resume. It reads the list field when tapped, so it uses
                // whichever load finished last.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (NetworkCheck.isConnect(MolaghatActivity.this)) {

                            // Only a non-empty list triggers the check. With no records, the else
                            // branch opens AddMolaghatActivity with no request.
                            if (list.size() > 0) {
                                // Disabled to stop repeated taps from queueing more checks. It is
                                // enabled again on the error, parse-failure and
                                // AddMolaghatActivity paths.
                                fab.setClickable(false);
                                Toast.makeText(MolaghatActivity.this, "در حال بررسی وضعیت اشتراک...", Toast.LENGTH_SHORT).show();
                                String url = "https://app-backend.example/api/chkuser.php?token="+shtoken;

                                progressWheel.setVisibility(View.VISIBLE);

                                // Without an active subscription, adding is still allowed while coins remain
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {

                                            // A missing "status" key throws JSONException and
                                            // falls to the catch below. Any status other than
                                            // "error" opens AddMolaghatActivity.
                                            if (response.getString("status").equals("error")) {
                                                api_chargeCoin = new Api_ChargeCoin(MolaghatActivity.this);
                                                api_chargeCoin.ShowCoin(new Api_ChargeCoin.GetEtebar() {
                                                    @Override
                                                    public void EtebarCoin(int monede) {
                                                        // For example, a balance of 3 opens the add screen
                                                        // and finishes this one, while 0 opens
                                                        // EshtrakActivity and leaves this screen open.
                                                        if (monede > 0) {
                                                            progressWheel.setVisibility(View.GONE);
                                                            Intent intent = new Intent(MolaghatActivity.this, AddMolaghatActivity.class);
                                                            startActivity(intent);
                                                            // Removes this list screen from the back stack. When
                                                            // it is reopened, onResume reloads the records.
                                                            finish();
                                                            fab.setClickable(true);

                                                        } else {

                                                            progressWheel.setVisibility(View.GONE);

                                                            Intent intent = new Intent(MolaghatActivity.this, EshtrakActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });

                                            } else {
                                                progressWheel.setVisibility(View.GONE);
                                                Intent intent = new Intent(MolaghatActivity.this, AddMolaghatActivity.class);
                                                startActivity(intent);
                                                finish();
                                                fab.setClickable(true);
                                            }

                                        } catch (JSONException e) {

                                            // Unlike the list screen for Hadaf, a parse failure
                                            // here also shows the same error Snackbar as the
                                            // offline branch.
                                            progressWheel.setVisibility(View.GONE);
                                            fab.setClickable(true);
                                            Snackbar snackbar = Snackbar.make(view, "خطا در ارتباط با سرور بیمه بیدار", Snackbar.LENGTH_SHORT);
                                            snackbar.getView().setBackgroundColor(Color.parseColor("#e74c3c"));
                                            snackbar.show();

                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        // Reached when the request fails or times out after all
                                        // retries. Only the wheel and the button are reset, and no
                                        // message is shown.
                                        progressWheel.setVisibility(View.GONE);
                                        fab.setClickable(true);
                                    }
                                });

                                // 1000 ms initial timeout, 2 retries, backoff multiplier 4. Each
                                // retry grows the timeout by timeout times 4, giving waits of
                                // about 1 s, 5 s and 25 s.
                                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 4f));
                                // Each tap that passes the checks creates its own request queue.
                                Volley.newRequestQueue(MolaghatActivity.this).add(jsonObjectRequest);

                            } else {
                                // This screen is not finished here, so going back returns to it
                                // and onResume reloads the list.
                                Intent intent = new Intent(MolaghatActivity.this, AddMolaghatActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // With no connection nothing is sent; only this Snackbar with a fixed
                            // background color appears.
                            Snackbar snackbar = Snackbar.make(view, "خطا در ارتباط با سرور بیمه بیدار", Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(Color.parseColor("#e74c3c"));
                            snackbar.show();
                        }

                    }
                });

                // The adapter, the visibility changes and the label text must be set on the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (list.size() != 0) {


                            adapter = new MolaghatAdapter(list, MolaghatActivity.this);

                            recyclerView.setLayoutManager(new LinearLayoutManager(MolaghatActivity.this, RecyclerView.VERTICAL, false));
                            recyclerView.setAdapter(adapter);
                        } else if (list.size() == 0) {


                            showNoItemView(true);

                        }
                        // Updated in both branches. For example, 5 records show "5" followed by
                        // the fixed suffix, and an empty list shows 0 next to the placeholder.
                        moshtari_number.setText(list.size() + " ملاقات");
                    }
                });
            }
        }).start();

        // Set on the main thread on each resume. The "search" extra tells SearchMolaghatActivity
        // which kind of record to search.
        searchlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MolaghatActivity.this, SearchMolaghatActivity.class);
                intent.putExtra("search","molaghat");
                startActivity(intent);

            }
        });


        super.onResume();
    }

    /**
     * Its public void signature taking a View fits a layout onClick attribute; it only finishes
     * the activity.
     */
    public void closem(View view) {
        finish();
    }

    /**
     * Keeps exactly one of the two views visible: true shows the placeholder and false shows the
     * list.
     */
    private void showNoItemView(boolean show) {

        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void statusBar() {

        // Limited to API 23 (M) and up, where the dark status-bar icon flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated here pass through ViewPump's configured
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
