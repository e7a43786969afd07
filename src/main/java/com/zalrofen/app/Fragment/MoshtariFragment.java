/*
 * Shows rows of the local table tb_data split into six branches, picked by image buttons, as a
 * list plus a pie chart of per-type counts for the chosen branch. A branch click runs an AsyncTask
 * that loads rows through DbHelper on a worker thread, installs a new ListAdapter on the UI
 * thread, then starts a thread that counts rows per type and posts a chart back to the UI thread.
 * The int field status remembers the last branch, 0 before any, so onResume and the sort dialog
 * can re-run it with the ordering string moratabsh, which is kept in SharedPreferences. The fab
 * card checks credit and, through a network request, chooses which activity to open.
 */
package com.zalrofen.app.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Activity.EshtrakActivity;
import com.zalrofen.app.Activity.SabtActivity;
import com.zalrofen.app.Activity.SearchActivity;
import com.zalrofen.app.Adapter.ListAdapter;
import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.NetworkCheck;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets the six branch images and the sort button share the
 * single onClick below, which dispatches on the clicked view's id.
 */
public class MoshtariFragment extends Fragment implements Interface_Base_url, View.OnClickListener {


    /**
     * Log tag for the credit-check branches; the JSON parse failure in the fab flow logs under its
     * own literal tag instead.
     */
    private static final String TAG = "MoshtariFragment";

    /**
     * Made visible by every branch task's onPreExecute and hidden again in its onPostExecute once
     * the new adapter is in place.
     */
    CardView progress;
    /**
     * Emptied and refilled with a fresh PieChart by each drawPieChart method; hidden together with
     * the list when there is nothing to show.
     */
    RelativeLayout chartlayout;
    /**
     * Created in onCreateView, then replaced by a new DbHelper inside every branch task's
     * doInBackground; onResume and the chart threads use whichever instance the field holds at
     * that moment.
     */
    DbHelper dbHelper;
    RecyclerView recyclerView;
    /**
     * Filled once in onCreateView; only onResume's status 0 path clears and refills this same
     * object, while the branch tasks hand their own new lists to new adapters.
     */
    ArrayList<Data> list;
    /**
     * Replaced by a new ListAdapter when a branch task finishes, so later notifyDataSetChanged
     * calls reach the adapter of the most recent completed load.
     */
    ListAdapter adapter;
    /**
     * Sort button: opens the ordering dialog, slides away with the fab on scroll, and is hidden
     * when the chosen branch has no rows.
     */
    FloatingActionButton moratab;
    /**
     * Credit-check entry point; its click listener is attached in onResume, and it is made
     * unclickable while a check is in progress.
     */
    CardView fab;
    View searchm_lyt;
    View lyt_no_item;
    /**
     * True while fab and moratab are translated down out of place; animateFab reads it to ignore
     * repeated requests for the state they are already in.
     */
    boolean isFabHide = false;
    /**
     * 0 until a branch is picked; afterwards 1 to 6 as set by viewZe, viewAshkh, viewAmval,
     * viewOto, viewMas and viewEng respectively.
     */
    int status = 0;

    /**
     * Row count of the whole table taken in onResume, regardless of branch; zero switches the
     * screen to the empty view.
     */
    float total;

    /**
     * Font loaded from the app assets and applied to chart entry labels, centre text, values and
     * the description.
     */
    Typeface Vazir;
    /**
     * Preferences file "shtoken", opened in private mode, holding the "token" and "moratab" keys.
     */
    SharedPreferences sharedPreferences;
    /**
     * Null when no token has been stored; it is appended to the user-check URL in the fab flow.
     */
    String shtoken;
    /**
     * Ordering string such as "id DESC" or "name ASC", passed as the single parameter to the
     * branch tasks and on to the DbHelper getAll methods.
     */
    String moratabsh;

    /**
     * Branch buttons; a click on one of them runs the matching view method through onClick.
     */
    ImageView mzendegi;
    ImageView mamval;
    ImageView mmasooliyat;
    ImageView motomobil;
    ImageView mashkhas;
    ImageView mengineer;

    /**
     * Recreated on every fab tap; its ShowCoin callback delivers the credit value that decides the
     * next screen.
     */
    Api_ChargeCoin api_chargeCoin;

    /**
     * Binds the views, registers this fragment as listener for the branch images and the sort
     * button, builds the initial list and adapter, reads token and ordering from preferences and
     * loads the font; list and empty view both start hidden so that onResume, which runs after
     * this, decides which one appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moshtari, container, false);

        progress = view.findViewById(R.id.progressBar);
        chartlayout = view.findViewById(R.id.chartlayout);
        searchm_lyt = view.findViewById(R.id.search_img);
        moratab = view.findViewById(R.id.moratb_img);
        mzendegi = view.findViewById(R.id.mzendegi);
        mashkhas = view.findViewById(R.id.mashkhas);
        mamval = view.findViewById(R.id.mamval);
        motomobil = view.findViewById(R.id.motomobil);
        mmasooliyat = view.findViewById(R.id.mmasooliyat);
        mengineer = view.findViewById(R.id.mengineer);

        motomobil.setOnClickListener(this);
        mzendegi.setOnClickListener(this);
        mamval.setOnClickListener(this);
        mashkhas.setOnClickListener(this);
        mmasooliyat.setOnClickListener(this);
        mengineer.setOnClickListener(this);
        moratab.setOnClickListener(this);
        // The fab gets its click listener later, in onResume, not here.
        fab = view.findViewById(R.id.fab);

        recyclerView = view.findViewById(R.id.recyclerView);
        dbHelper = new DbHelper(getContext());
        list = new ArrayList<>();
        // onResume's status 0 path clears and refills this same list object and then notifies the
        // adapter built on the next line.
        list = dbHelper.getAllZendegi(moratabsh);
        adapter = new ListAdapter(list, getActivity());
        recyclerView.setAdapter(adapter);
        lyt_no_item = view.findViewById(R.id.lyt_no_item);

        sharedPreferences = requireActivity().getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        // getString returns the given default null when the key was never written.
        shtoken = sharedPreferences.getString("token", null);

        // Falls back to "id DESC" until the sort dialog saves another choice under "moratab".
        moratabsh = sharedPreferences.getString("moratab", "id DESC");

        // Loaded once per view creation; the chart drawing code reads this field on the UI thread.
        Vazir = Typeface.createFromAsset(requireContext().getAssets(), "fonts/Shabnam-FD.ttf");


        NestedScrollView nestedScrollView = view.findViewById(R.id.nested_content);
        // Comparing the new and old vertical offsets hides fab and sort button while content
        // scrolls down and brings them back while it scrolls up; equal offsets change nothing.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY < oldScrollY) { // up
                    animateFab(false);
                }
                if (scrollY > oldScrollY) { // down
                    animateFab(true);
                }
            }
        });

        // Both stay hidden until onResume counts the table and picks list or empty view.
        recyclerView.setVisibility(View.GONE);
        lyt_no_item.setVisibility(View.GONE);

        // statusBar uses requireActivity, so it relies on the fragment being attached, which holds
        // during onCreateView.
        statusBar();
        return view;
    }

    /**
     * Counts the table, attaches the fab credit-check listener and the search listener, decides
     * between list and empty view, and re-runs the current branch so rows changed in other screens
     * appear after returning.
     */
    @Override
    public void onResume() {

        // Counted on the UI thread before the worker starts; the worker only reads the stored
        // value to choose the visibility.
        total = dbHelper.getDataCount("SELECT * FROM 'tb_data'");

        // Shows list and chart at once; the worker below switches to the empty view when total
        // turns out to be 0.
        showNoItemView(false);

        // The worker attaches the fab listener, then posts the list-or-empty decision to the UI
        // thread through runOnUiThread, since views may only be changed there.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no connection the tap only shows a red snackbar and starts no
                        // credit check.
                        boolean internet = NetworkCheck.isConnect(getActivity());
                        if (internet) {
                            // Blocks further taps while the check runs so parallel checks and
                            // duplicate activity launches are avoided; the success branches and
                            // the Volley error path make it clickable again.
                            fab.setClickable(false);
                            Toast.makeText(getActivity(), "در حال بررسی وضعیت اعتبار...", Toast.LENGTH_SHORT).show();
                            api_chargeCoin = new Api_ChargeCoin(getActivity());
                            // The callback's etebar decides the route: 0 leads to a server user
                            // check, any other value opens EshtrakActivity directly.
                            api_chargeCoin.ShowCoin(new Api_ChargeCoin.GetEtebar() {
                                @Override
                                public void EtebarCoin(int etebar) {
                                    // The user may have left the screen before the answer came.
                                    if (getActivity() == null) return;
                                    // Example: etebar 0 sends the GET below and routes on its
                                    // "status" field; etebar 2 skips the request and goes to the
                                    // else branch.
                                    if (etebar == 0) {
                                        // The stored token is sent as a query parameter; when
                                        // shtoken is null, Java string concatenation appends the
                                        // text "null".
                                        String url = "https://insurance-app.example/bime/chkuser.php?token=" + shtoken;

                                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        // Volley delivers the response on the main thread,
                                                        // possibly after the user has left; the detached
                                                        // check keeps startActivity from running without an
                                                        // activity.
                                                        if (getActivity() == null) return;
                                                        try {
                                                            // getString throws JSONException when "status" is
                                                            // absent or unusable, which the catch below handles
                                                            // by logging.
                                                            String ret = response.getString("status");
                                                            // Only the exact value "error" leads to
                                                            // EshtrakActivity; any other status string leads to
                                                            // SabtActivity.
                                                            if (ret.equals("error")) {
                                                                Log.e(TAG, "EtebarCoin1: ");
                                                                startActivity(new Intent(getActivity(), EshtrakActivity.class));
                                                                fab.setClickable(true);
                                                            } else {
                                                                Log.e(TAG, "EtebarCoin2: ");
                                                                startActivity(new Intent(getContext(), SabtActivity.class));
                                                                fab.setClickable(true);
                                                            }
                                                        } catch (JSONException e) {
                                                            Log.e("Prof", "onResponce" + e.toString());
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Reached after Volley has used up the retries set
                                                // below; shows a toast and lets the fab be tapped
                                                // again.
                                                if (getActivity() == null) return;
                                                Toast.makeText(getActivity(), "خطا در سرور", Toast.LENGTH_SHORT).show();
                                                fab.setClickable(true);
                                            }
                                        });
                                        // Volley's DefaultRetryPolicy adds timeout × multiplier
                                        // after each failed try, so with 10000 ms and multiplier 4
                                        // the waits grow 10 s, 50 s, 250 s, and so on over up to 4
                                        // retries.
                                        jsonObjectRequest.setRetryPolicy(
                                                new DefaultRetryPolicy(10000,
                                                        4,
                                                        4));
                                        // A queue is created from the activity for this request
                                        // and the request is added to it straight away.
                                        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                                        requestQueue.add(jsonObjectRequest);

                                    } else {
                                        // Example: etebar 3 logs "EtebarCoin3: 3" and opens
                                        // EshtrakActivity without contacting the server.
                                        Log.e(TAG, "EtebarCoin3: " + etebar);
                                        startActivity(new Intent(getActivity(), EshtrakActivity.class));
                                        fab.setClickable(true);
                                    }
                                }
                            });

                        } else {
                            // Anchored to the tapped view; the background is recoloured to
                            // "#e74c3c" before showing.
                            Snackbar snackbar = Snackbar.make(v, "اینترنت خود را متصل کنید", Snackbar.LENGTH_SHORT);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
                            snackbar.show();
                        }

                    }
                });
                // The user may have left the screen while this ran.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: total 5 keeps list and chart visible; total 0 hides both and
                        // shows lyt_no_item.
                        if (total != 0) {
                            showNoItemView(false);
                        } else {
                            showNoItemView(true);
                        }
                    }
                });
            }
        });
        thread.start();

        // Opens SearchActivity on each tap; set again on every onResume.
        searchm_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        // reload the shown branch, so that what was saved meanwhile (an edit) shows
        if (status == 0) {
            // With no branch picked yet the list is refilled in place and no chart is redrawn on
            // this path.
            list.clear();
            list.addAll(dbHelper.getAllZendegi(moratabsh));
        } else if (status == 1) {
            // Statuses 1 to 6 re-run that branch's task, which installs its own adapter and chart
            // once its background load finishes.
            viewZe();
        } else if (status == 2) {
            viewAshkh();
        } else if (status == 3) {
            viewAmval();
        } else if (status == 4) {
            viewOto();
        } else if (status == 5) {
            viewMas();
        } else if (status == 6) {
            viewEng();
        }
        // Notifies the adapter currently in the field; for statuses 1 to 6 the running task
        // replaces that adapter in its onPostExecute.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Switches between list plus chart and the empty view for the whole-table case; unlike
     * showNoBimeTypeItemView it leaves the sort button's visibility as it is.
     */
    private void showNoItemView(boolean value) {
        if (value) {
            recyclerView.setVisibility(View.GONE);
            chartlayout.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            chartlayout.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the branch tasks: an empty branch hides list, chart and sort button and shows the
     * empty view; a non-empty branch restores all three.
     */
    private void showNoBimeTypeItemView(boolean value) {
        if (value) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
            chartlayout.setVisibility(View.GONE);
            moratab.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
            chartlayout.setVisibility(View.VISIBLE);
            moratab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces chartlayout's content with a new full-size PieChart on the UI thread, counts the
     * branch and its two types on a worker thread, then configures and fills the chart back on the
     * UI thread. Example: 4 rows of the first type and 0 of the second give a single slice of 4,
     * since zero counts get no entry; the bimeShakhe count goes into the description, not into a
     * slice.
     */
    private void drawPieChartOto() {
        // Clearing first keeps repeated draws from stacking several charts in the container.
        chartlayout.removeAllViews();
        PieChart chart = new PieChart(getContext());
        chart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        chartlayout.addView(chart);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // getDataCount is called off the UI thread; each query filters tb_data by one
                // bimeShakhe or bimeType value and its int result becomes a slice value or the
                // description number.
                int count3p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeShakhe = 'بیمه اتومبیل'");
                int count1p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه شخص ثالث'");
                int count4p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه بدنه'");
                List<PieEntry> types = new ArrayList<>();
                // A type with no rows adds no entry, so the chart shows no empty slice or label
                // for it.
                if (count1p > 0) {
                    types.add(new PieEntry(count1p, "ثالث"));
                }
                if (count4p > 0) {
                    types.add(new PieEntry(count4p, "بدنه"));
                }
                // Six colours; with more slices than colours the chart library picks colour index
                // slice index modulo the list size, so they repeat.
                int[] colors = new int[]{Color.rgb(52, 152, 219), Color.rgb(46, 204, 113),
                        Color.rgb(231, 76, 60), Color.rgb(241, 196, 15), Color.rgb(155, 89, 182), Color.rgb(255, 204, 204)
                };
                // The user may have left the screen while this ran.
                FragmentActivity activity = getActivity();
                // If the fragment was detached while counting, nothing is posted and the new chart
                // stays without data.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Data set and chart are configured inside the UI-thread runnable, because
                        // the chart view must not be touched from the worker.
                        PieDataSet set1 = new PieDataSet(types, "");
                        set1.setColors(ColorTemplate.createColors(colors));

                        // Values show raw counts rather than percentages of the total.
                        chart.setUsePercentValues(false);
                        chart.setCenterTextTypeface(Vazir);
                        chart.setEntryLabelTypeface(Vazir);

                        set1.setValueTypeface(Vazir);

                        Description description = new Description();
                        // Example: count3p 7 appends 7 after the fixed label text.
                        description.setText("   تعداد بیمه اتومبیل:" + count3p);
                        description.setTextColor(Color.parseColor("#606060"));
                        description.setTypeface(Vazir);
                        chart.setDescription(description);

                        // Selected slices pop out by 7 units; values and labels sit outside
                        // slices, joined by lines whose first segment starts 40% along and whose
                        // two segments have length 0.4.
                        set1.setSelectionShift(7f);
                        set1.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setValueLinePart1OffsetPercentage(40f);
                        set1.setValueLinePart1Length(0.4f);
                        set1.setValueLinePart2Length(0.4f);
                        set1.setValueTextColor(Color.BLACK);
                        chart.setEntryLabelColor(Color.BLACK);
                        // Animates both axes over 500 ms before the data is attached on the next
                        // lines.
                        chart.animateXY(500, 500);
                        final PieData data = new PieData(set1);
                        chart.setData(data);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Same flow as drawPieChartOto for the branch counted by bimeShakhe here, with four type
     * counts and a 300 ms animation instead of 500 ms.
     */
    private void drawPieChartZe() {
        chartlayout.removeAllViews();
        PieChart chart = new PieChart(getContext());
        chart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        chartlayout.addView(chart);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count3p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeShakhe = 'بیمه زندگی'");
                int count1p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه عمر'");
                int count2p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه زنان خانه دار'");
                int count4p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه تحصیل فرزندان'");
                int count5p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه سپرده زندگی'");
                List<PieEntry> types = new ArrayList<>();
                // Four candidate slices; with six colours none repeat here.
                if (count1p > 0) {
                    types.add(new PieEntry(count1p, "عمر"));
                }
                if (count2p > 0) {
                    types.add(new PieEntry(count2p, "زنان خانه دار"));
                }
                if (count4p > 0) {
                    types.add(new PieEntry(count4p, "تحصیل فرزندان"));
                }
                if (count5p > 0) {
                    types.add(new PieEntry(count5p, "سپرده زندگی"));
                }
                int[] colors = new int[]{Color.rgb(52, 152, 219), Color.rgb(46, 204, 113),
                        Color.rgb(231, 76, 60), Color.rgb(241, 196, 15), Color.rgb(155, 89, 182), Color.rgb(255, 204, 204)
                };
                // The user may have left the screen while this ran.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PieDataSet set1 = new PieDataSet(types, "");

                        set1.setColors(ColorTemplate.createColors(colors));

                        chart.setUsePercentValues(false);
                        chart.setCenterTextTypeface(Vazir);
                        chart.setEntryLabelTypeface(Vazir);
                        // Values end up black because setValueTextColor is called again with BLACK
                        // further down, and the later call is the one kept.
                        set1.setValueTextColor(Color.WHITE);
                        set1.setValueTypeface(Vazir);
                        Description description = new Description();
                        // Description shows count3p, the row count for the whole branch, after the
                        // fixed label.
                        description.setText("   تعداد بیمه زندگی:" + count3p);
                        description.setTextColor(Color.parseColor("#606060"));
                        description.setTypeface(Vazir);
                        chart.setDescription(description);
                        set1.setSelectionShift(7f);
                        set1.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setValueLinePart1OffsetPercentage(40f);
                        set1.setValueLinePart1Length(0.4f);
                        set1.setValueLinePart2Length(0.4f);
                        set1.setValueTextColor(Color.BLACK);
                        chart.setEntryLabelColor(Color.BLACK);
                        // Shorter animation than the other branch charts, 300 ms on each axis.
                        chart.animateXY(300, 300);
                        final PieData data = new PieData(set1);
                        chart.setData(data);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Same flow as drawPieChartOto with eight type counts. Example: if every type has rows, the
     * seventh and eighth slices take colour index 6 % 6 = 0 and 7 % 6 = 1, matching the first two
     * slices' colours.
     */
    private void drawPieChartAsh() {
        chartlayout.removeAllViews();
        PieChart chart = new PieChart(getContext());
        chart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        chartlayout.addView(chart);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count3p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeShakhe = 'بیمه اشخاص'");
                int count1p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه حوادث'");
                int count2p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه درمان تکمیلی'");
                int count4p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه مسافرتی'");
                int count5p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه عمر مانده بدهکار انفرادی'");
                int count6p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه عمر مانده بدهکار گروهی'");
                int count7p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه عمر و حوادث کارکنان دولت'");
                int count9p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه عمر زمانی گروهی'");
                int count10p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه عمر زمانی انفرادی'");
                // Slices are added in the fixed order of the checks below, which also sets their
                // colour order.
                List<PieEntry> types = new ArrayList<>();
                if (count1p > 0) {
                    types.add(new PieEntry(count1p, "حوادث"));
                }
                if (count2p > 0) {
                    types.add(new PieEntry(count2p, "درمان"));
                }
                if (count4p > 0) {
                    types.add(new PieEntry(count4p, "مسافرتی"));
                }
                if (count5p > 0) {
                    types.add(new PieEntry(count5p, "مانده بدهکار انفرادی"));
                }
                if (count6p > 0) {
                    types.add(new PieEntry(count6p, "مانده بدهکار گروهی"));
                }
                if (count7p > 0) {
                    types.add(new PieEntry(count7p, "کارکنان دولت"));
                }
                if (count9p > 0) {
                    types.add(new PieEntry(count9p, "زمانی گروهی"));
                }
                if (count10p > 0) {
                    types.add(new PieEntry(count10p, "زمانی انفرادی"));
                }
                int[] colors = new int[]{Color.rgb(52, 152, 219), Color.rgb(46, 204, 113),
                        Color.rgb(231, 76, 60), Color.rgb(241, 196, 15), Color.rgb(155, 89, 182), Color.rgb(255, 204, 204)
                };
                // The user may have left the screen while this ran.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PieDataSet set1 = new PieDataSet(types, "");

                        set1.setColors(ColorTemplate.createColors(colors));

                        chart.setUsePercentValues(false);
                        chart.setCenterTextTypeface(Vazir);
                        chart.setEntryLabelTypeface(Vazir);
                        set1.setValueTextColor(Color.WHITE);
                        set1.setValueTypeface(Vazir);
                        Description description = new Description();
                        description.setText("   تعداد بیمه اشخاص:" + count3p);
                        description.setTextColor(Color.parseColor("#606060"));
                        description.setTypeface(Vazir);
                        chart.setDescription(description);
                        set1.setSelectionShift(7f);
                        set1.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setValueLinePart1OffsetPercentage(40f);
                        set1.setValueLinePart1Length(0.4f);
                        set1.setValueLinePart2Length(0.4f);
                        set1.setValueTextColor(Color.BLACK);
                        chart.setEntryLabelColor(Color.BLACK);
                        chart.animateXY(500, 500);
                        final PieData data = new PieData(set1);
                        chart.setData(data);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Same flow as drawPieChartOto with three type counts, each becoming a slice only when above
     * zero.
     */
    private void drawPieChartAmval() {
        chartlayout.removeAllViews();
        PieChart chart = new PieChart(getContext());
        chart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        chartlayout.addView(chart);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count3p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeShakhe = 'بیمه اموال'");
                int count1p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه آتش سوزی صنعتی'");
                int count2p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه آتش سوزی غیر صنعتی'");
                int count8p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه آتش سوزی مسکونی'");
                List<PieEntry> types = new ArrayList<>();
                if (count1p > 0) {
                    types.add(new PieEntry(count1p, "صنعتی"));
                }
                if (count2p > 0) {
                    types.add(new PieEntry(count2p, "غیرصنعتی"));
                }
                if (count8p > 0) {
                    types.add(new PieEntry(count8p, "مسکونی"));
                }

                // Three candidate slices use the first three of the six colours.
                int[] colors = new int[]{Color.rgb(52, 152, 219), Color.rgb(46, 204, 113),
                        Color.rgb(231, 76, 60), Color.rgb(241, 196, 15), Color.rgb(155, 89, 182), Color.rgb(255, 204, 204)
                };
                // The user may have left the screen while this ran.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PieDataSet set1 = new PieDataSet(types, "");

                        set1.setColors(ColorTemplate.createColors(colors));

                        chart.setUsePercentValues(false);
                        chart.setCenterTextTypeface(Vazir);
                        chart.setEntryLabelTypeface(Vazir);
                        set1.setValueTextColor(Color.WHITE);
                        set1.setValueTypeface(Vazir);
                        Description description = new Description();
                        description.setText("   تعداد بیمه اموال:" + count3p);
                        description.setTextColor(Color.parseColor("#606060"));
                        description.setTypeface(Vazir);
                        chart.setDescription(description);
                        set1.setSelectionShift(7f);
                        set1.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setValueLinePart1OffsetPercentage(40f);
                        set1.setValueLinePart1Length(0.4f);
                        set1.setValueLinePart2Length(0.4f);
                        set1.setValueTextColor(Color.BLACK);
                        chart.setEntryLabelColor(Color.BLACK);
                        chart.animateXY(500, 500);
                        final PieData data = new PieData(set1);
                        chart.setData(data);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Same flow as drawPieChartOto with five type counts for the branch, each added only when
     * above zero.
     */
    private void drawPieChartMas() {
        chartlayout.removeAllViews();
        PieChart chart = new PieChart(getContext());
        chart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        chartlayout.addView(chart);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count3p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeShakhe = 'بیمه مسئولیت'");
                int count1p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه مدنی کارفرما در مقابل کارگر'");
                int count2p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه مدنی تولیدکنندگان در مقابل مصرف کنندگان'");
                int count4p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه مدنی حرفه ای'");
                int count5p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه مدنی عمومی'");
                int count7p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه آسانسور'");
                List<PieEntry> types = new ArrayList<>();
                if (count1p > 0) {
                    types.add(new PieEntry(count1p, "کارفرما"));
                }
                if (count2p > 0) {
                    types.add(new PieEntry(count2p, "تولیدکننده"));
                }
                if (count4p > 0) {
                    types.add(new PieEntry(count4p, "مدنی حرفه ای"));
                }
                if (count5p > 0) {
                    types.add(new PieEntry(count5p, "مدنی عمومی"));
                }
                if (count7p > 0) {
                    types.add(new PieEntry(count7p, "آسانسور"));
                }

                int[] colors = new int[]{Color.rgb(52, 152, 219), Color.rgb(46, 204, 113),
                        Color.rgb(231, 76, 60), Color.rgb(241, 196, 15), Color.rgb(155, 89, 182), Color.rgb(255, 204, 204)
                };
                // The user may have left the screen while this ran.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PieDataSet set1 = new PieDataSet(types, "");

                        set1.setColors(ColorTemplate.createColors(colors));

                        chart.setUsePercentValues(false);
                        chart.setCenterTextTypeface(Vazir);
                        chart.setEntryLabelTypeface(Vazir);
                        set1.setValueTextColor(Color.WHITE);
                        set1.setValueTypeface(Vazir);
                        Description description = new Description();
                        description.setText("   تعداد بیمه مسئولیت:" + count3p);
                        description.setTextColor(Color.parseColor("#606060"));
                        description.setTypeface(Vazir);
                        chart.setDescription(description);
                        set1.setSelectionShift(7f);
                        set1.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setValueLinePart1OffsetPercentage(40f);
                        set1.setValueLinePart1Length(0.4f);
                        set1.setValueLinePart2Length(0.4f);
                        set1.setValueTextColor(Color.BLACK);
                        chart.setEntryLabelColor(Color.BLACK);
                        chart.animateXY(500, 500);
                        final PieData data = new PieData(set1);
                        chart.setData(data);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Same flow as drawPieChartOto with five type counts for this branch; the sixth colour is not
     * reached unless more entries are added.
     */
    private void drawPieChartEng() {
        chartlayout.removeAllViews();
        PieChart chart = new PieChart(getContext());
        chart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        chartlayout.addView(chart);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count3p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeShakhe = 'بیمه مهندسی'");
                int count1p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه تمام خطر پیمانکاران'");
                int count2p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه تمام خطر نصب'");
                int count4p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه جامع پروژه'");
                int count5p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه ماشین آلات پیمانکاران'");
                int count7p = dbHelper.getDataCount("SELECT * FROM 'tb_data' WHERE bimeType = 'بیمه شکست ماشین آلات'");
                List<PieEntry> types = new ArrayList<>();
                if (count1p > 0) {
                    types.add(new PieEntry(count1p, "پیمانکاران"));
                }
                if (count2p > 0) {
                    types.add(new PieEntry(count2p, "نصب"));
                }
                if (count4p > 0) {
                    types.add(new PieEntry(count4p, "جامع پروژه"));
                }
                if (count5p > 0) {
                    types.add(new PieEntry(count5p, "ماشین آلات"));
                }
                if (count7p > 0) {
                    types.add(new PieEntry(count7p, "شکست ماشین آلات"));
                }

                int[] colors = new int[]{Color.rgb(52, 152, 219), Color.rgb(46, 204, 113),
                        Color.rgb(231, 76, 60), Color.rgb(241, 196, 15), Color.rgb(155, 89, 182), Color.rgb(255, 204, 204)
                };
                // The user may have left the screen while this ran.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PieDataSet set1 = new PieDataSet(types, "");

                        set1.setColors(ColorTemplate.createColors(colors));

                        chart.setUsePercentValues(false);
                        chart.setCenterTextTypeface(Vazir);
                        chart.setEntryLabelTypeface(Vazir);
                        set1.setValueTextColor(Color.WHITE);
                        set1.setValueTypeface(Vazir);
                        Description description = new Description();
                        description.setText("   تعداد بیمه مهندسی:" + count3p);
                        description.setTextColor(Color.parseColor("#606060"));
                        description.setTypeface(Vazir);
                        chart.setDescription(description);
                        set1.setSelectionShift(7f);
                        set1.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                        set1.setValueLinePart1OffsetPercentage(40f);
                        set1.setValueLinePart1Length(0.4f);
                        set1.setValueLinePart2Length(0.4f);
                        set1.setValueTextColor(Color.BLACK);
                        chart.setEntryLabelColor(Color.BLACK);
                        chart.animateXY(500, 500);
                        final PieData data = new PieData(set1);
                        chart.setData(data);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Compares the clicked view's id with each branch image's id and runs the matching loader,
     * which also updates status; the sort button opens a dialog of four ordering choices.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == motomobil.getId()) {
            viewOto();
        }
        if (view.getId() == mzendegi.getId()) {
            viewZe();
        }
        if (view.getId() == mamval.getId()) {
            viewAmval();
        }
        if (view.getId() == mmasooliyat.getId()) {
            viewMas();
        }
        if (view.getId() == mashkhas.getId()) {
            viewAshkh();
        }
        if (view.getId() == mengineer.getId()) {
            viewEng();

        }

        if (view.getId() == moratab.getId()) {
            //Opening Dialog Sort Options
            final Dialog mdialog = new Dialog(requireActivity());
            // A new dialog is built from moratab_dialog on each tap; its four TextViews each map
            // to one ordering string.
            mdialog.setContentView(R.layout.moratab_dialog);
            TextView sabt = mdialog.findViewById(R.id.sabtmoratab);
            TextView id = mdialog.findViewById(R.id.idmoratab);
            TextView name = mdialog.findViewById(R.id.namemoratab);
            TextView pay = mdialog.findViewById(R.id.paymoratab);

            sabt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply writes the preference asynchronously; moratabsh is set directly so the
                    // reload that follows uses the new ordering without waiting for the write.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("moratab",
                            "sabtYear DESC,sabtMonth DESC,sabtDay DESC");
                    editor.apply();
                    moratabsh = "sabtYear DESC,sabtMonth DESC,sabtDay DESC";
                    mdialog.dismiss();
                    // Status 0 and 1 both call viewZe, so sorting before any branch was picked
                    // loads that branch and status becomes 1.
                    if (status == 0) {
                        viewZe();
                    } else if (status == 1) {
                        viewZe();
                    } else if (status == 2) {
                        viewAshkh();
                    } else if (status == 3) {
                        viewAmval();
                    } else if (status == 4) {
                        viewOto();
                    } else if (status == 5) {
                        viewMas();
                    } else if (status == 6) {
                        viewEng();
                    }
                }
            });
            id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Restores the same ordering that is used as the default when nothing is
                    // saved.
                    editor.putString("moratab",
                            "id DESC");
                    editor.apply();
                    moratabsh = "id DESC";
                    mdialog.dismiss();
                    if (status == 0) {
                        viewZe();
                    } else if (status == 1) {
                        viewZe();
                    } else if (status == 2) {
                        viewAshkh();
                    } else if (status == 3) {
                        viewAmval();
                    } else if (status == 4) {
                        viewOto();
                    } else if (status == 5) {
                        viewMas();
                    } else if (status == 6) {
                        viewEng();
                    }
                }
            });
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The only ascending choice among the four.
                    editor.putString("moratab",
                            "name ASC");
                    editor.apply();
                    moratabsh = "name ASC";
                    mdialog.dismiss();
                    if (status == 0) {
                        viewZe();
                    } else if (status == 1) {
                        viewZe();
                    } else if (status == 2) {
                        viewAshkh();
                    } else if (status == 3) {
                        viewAmval();
                    } else if (status == 4) {
                        viewOto();
                    } else if (status == 5) {
                        viewMas();
                    } else if (status == 6) {
                        viewEng();
                    }
                }
            });
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Descending on payment, so the largest values come first.
                    editor.putString("moratab",
                            "payment DESC");
                    editor.apply();
                    moratabsh = "payment DESC";
                    mdialog.dismiss();
                    if (status == 0) {
                        viewZe();
                    } else if (status == 1) {
                        viewZe();
                    } else if (status == 2) {
                        viewAshkh();
                    } else if (status == 3) {
                        viewAmval();
                    } else if (status == 4) {
                        viewOto();
                    } else if (status == 5) {
                        viewMas();
                    } else if (status == 6) {
                        viewEng();
                    }
                }
            });
            // Listeners are attached before showing; each choice dismisses the dialog before
            // reloading.
            mdialog.show();
        }
    }

    /**
     * Loads branch 6's rows off the UI thread with the ordering passed as its parameter, then on
     * the UI thread toggles empty and sort views, installs a new adapter and draws that branch's
     * chart.
     */
    private class EngAsyncTask extends AsyncTask<String, Void, ArrayList<Data>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the thread that called execute, before the background step starts.
            progress.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "در حال بارگذاری...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected ArrayList<Data> doInBackground(String... strings) {
            // The ordering string given to execute by viewEng.
            String moratab = strings[0];
            FragmentActivity activity = getActivity();
            // Returns null when the fragment is no longer attached, so no DbHelper is built
            // without a context.
            if (activity == null) return null;
            // Replaces the shared dbHelper field, which the chart thread started afterwards also
            // uses.
            dbHelper = new DbHelper(activity);
            return dbHelper.getAllEng(moratab);
        }

        @Override
        protected void onPostExecute(ArrayList<Data> datas) {
            super.onPostExecute(datas);
            // The activity is checked again here, since the fragment may have been detached during
            // the load.
            if (getActivity() == null) return;

            // An empty result hides list, chart and sort button; a non-empty one shows them again.
            if (datas.size() == 0) {
                showNoBimeTypeItemView(true);
            } else {
                showNoBimeTypeItemView(false);
            }

            // A new adapter and a vertical, non-reversed LinearLayoutManager are set on each load,
            // replacing the previous ones.
            adapter = new ListAdapter(datas, getActivity());
            RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The progress card is hidden before the chart thread starts, so the chart may fill in
            // a moment after the list appears.
            progress.setVisibility(View.GONE);
            drawPieChartEng();
        }
    }


    /**
     * execute runs onPreExecute on the calling thread and returns while the load continues; status
     * is set right after, so it is 6 before onPostExecute runs.
     */
    private void viewEng() {
        EngAsyncTask engasyncTask = new EngAsyncTask();
        engasyncTask.execute(moratabsh);
        status = 6;
    }

    /**
     * Same shape as EngAsyncTask for branch 2, loading through getAllAshkhas and drawing
     * drawPieChartAsh.
     */
    private class AshAsyncTask extends AsyncTask<String, Void, ArrayList<Data>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "در حال بارگذاری...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected ArrayList<Data> doInBackground(String... strings) {
            String moratab = strings[0];
            FragmentActivity activity = getActivity();
            if (activity == null) return null;
            dbHelper = new DbHelper(activity);
            // Uses the ordering from execute, so a sort choice made after execute does not affect
            // this load.
            return dbHelper.getAllAshkhas(moratab);
        }

        @Override
        protected void onPostExecute(ArrayList<Data> datas) {
            super.onPostExecute(datas);
            if (getActivity() == null) return;

            if (datas.size() == 0) {
                showNoBimeTypeItemView(true);
            } else {
                showNoBimeTypeItemView(false);
            }

            adapter = new ListAdapter(datas, getActivity());
            RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
            // The chart's counts come from separate queries, not from datas.
            drawPieChartAsh();
        }
    }

    /**
     * Sets status to 2 right after starting the load.
     */
    private void viewAshkh() {
        AshAsyncTask asasyncTask = new AshAsyncTask();
        asasyncTask.execute(moratabsh);
        status = 2;
    }

    /**
     * Same shape as EngAsyncTask for branch 5, loading through getAllMasooliyat and drawing
     * drawPieChartMas.
     */
    private class MasAsyncTask extends AsyncTask<String, Void, ArrayList<Data>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "در حال بارگذاری...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected ArrayList<Data> doInBackground(String... strings) {
            String moratab = strings[0];
            FragmentActivity activity = getActivity();
            if (activity == null) return null;
            dbHelper = new DbHelper(activity);
            // Result list is handed to a new ListAdapter in onPostExecute.
            return dbHelper.getAllMasooliyat(moratab);
        }

        @Override
        protected void onPostExecute(ArrayList<Data> datas) {
            super.onPostExecute(datas);
            if (getActivity() == null) return;

            if (datas.size() == 0) {
                showNoBimeTypeItemView(true);
            } else {
                showNoBimeTypeItemView(false);
            }

            adapter = new ListAdapter(datas, getActivity());
            RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
            drawPieChartMas();
        }
    }


    /**
     * Sets status to 5 right after starting the load.
     */
    private void viewMas() {
        MasAsyncTask masasyncTask = new MasAsyncTask();
        masasyncTask.execute(moratabsh);
        status = 5;
    }

    /**
     * Same shape as EngAsyncTask for branch 3, loading through getAllAmval and drawing
     * drawPieChartAmval.
     */
    private class AmvalAsyncTask extends AsyncTask<String, Void, ArrayList<Data>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "در حال بارگذاری...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected ArrayList<Data> doInBackground(String... strings) {
            String moratab = strings[0];
            FragmentActivity activity = getActivity();
            if (activity == null) return null;
            dbHelper = new DbHelper(activity);
            // The ordering string from execute is passed straight to getAllAmval.
            return dbHelper.getAllAmval(moratab);
        }

        @Override
        protected void onPostExecute(ArrayList<Data> datas) {
            super.onPostExecute(datas);
            if (getActivity() == null) return;

            if (datas.size() == 0) {
                showNoBimeTypeItemView(true);
            } else {
                showNoBimeTypeItemView(false);
            }

            adapter = new ListAdapter(datas, getActivity());
            RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
            drawPieChartAmval();
        }
    }


    /**
     * Sets status to 3 right after starting the load.
     */
    private void viewAmval() {
        AmvalAsyncTask amasyncTask = new AmvalAsyncTask();
        amasyncTask.execute(moratabsh);
        status = 3;
    }

    /**
     * Same shape as EngAsyncTask for branch 1, loading through getAllZendegi, the same call
     * onResume's status 0 path uses, and drawing drawPieChartZe.
     */
    private class ZendegiAsyncTask extends AsyncTask<String, Void, ArrayList<Data>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "در حال بارگذاری...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected ArrayList<Data> doInBackground(String... strings) {
            String moratab = strings[0];
            FragmentActivity activity = getActivity();
            if (activity == null) return null;
            dbHelper = new DbHelper(activity);
            return dbHelper.getAllZendegi(moratab);
        }

        @Override
        protected void onPostExecute(ArrayList<Data> datas) {
            super.onPostExecute(datas);
            if (getActivity() == null) return;

            if (datas.size() == 0) {
                showNoBimeTypeItemView(true);
            } else {
                showNoBimeTypeItemView(false);
            }

            adapter = new ListAdapter(datas, getActivity());
            RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
            // Draws the chart whose animation is the shortest of the six.
            drawPieChartZe();
        }
    }


    /**
     * Sets status before execute, unlike the other view methods; both run on the calling thread
     * before onPostExecute, so the order gives the same outcome.
     */
    private void viewZe() {
        status = 1;
        ZendegiAsyncTask zasyncTask = new ZendegiAsyncTask();
        zasyncTask.execute(moratabsh);
    }


    /**
     * Same shape as EngAsyncTask for branch 4, loading through getAllOtomobil and drawing
     * drawPieChartOto.
     */
    private class OtoAsyncTask extends AsyncTask<String, Void, ArrayList<Data>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "در حال بارگذاری...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected ArrayList<Data> doInBackground(String... strings) {
            String moratab = strings[0];
            FragmentActivity activity = getActivity();
            if (activity == null) return null;
            dbHelper = new DbHelper(activity);
            // The returned rows feed the list; the chart counts its two types separately.
            return dbHelper.getAllOtomobil(moratab);
        }

        @Override
        protected void onPostExecute(ArrayList<Data> datas) {
            super.onPostExecute(datas);
            if (getActivity() == null) return;

            if (datas.size() == 0) {
                showNoBimeTypeItemView(true);
            } else {
                showNoBimeTypeItemView(false);
            }

            adapter = new ListAdapter(datas, getActivity());
            RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
            drawPieChartOto();
        }
    }

    /**
     * Sets status to 4 right after starting the load.
     */
    private void viewOto() {
        OtoAsyncTask oasyncTask = new OtoAsyncTask();
        oasyncTask.execute(moratabsh);
        status = 4;
    }

    //fab /////////////////////////////////////////////////////////////////////////
    private void animateFab(boolean hide) {
        // Returns early when asked to hide while already hidden or to show while already shown, so
        // continuous scrolling does not restart the animation.
        if (isFabHide && hide || !isFabHide && !hide) return;
        isFabHide = hide;
        // Example: a 60 px tall fab moves both views 120 px down; 0 brings them back to their
        // laid-out position.
        int moveY = hide ? (2 * fab.getHeight()) : 0;
        ViewPropertyAnimator fab_animator = fab.animate();
        // Both views start after 100 ms and move over 300 ms, so fab and sort button travel
        // together.
        fab_animator.translationY(moveY).setStartDelay(100).setDuration(300).start();
        ViewPropertyAnimator moratab_animator = moratab.animate();
        moratab_animator.translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    private void statusBar() {
        // Runs on API levels above LOLLIPOP, that is 22 and up; older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // From API 23 the light-status-bar flag gives dark status bar icons, readable on the
            // white bar set below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the decor view's visibility flags with this
                // single flag rather than adding to them.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // This flag must be set for setStatusBarColor to take effect; the translucent flag
            // added above is cleared again on the next line.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Status bar becomes white, matching the light-icon setting on API 23 and up.
            window.setStatusBarColor(Color.WHITE);
        }
    }
}
