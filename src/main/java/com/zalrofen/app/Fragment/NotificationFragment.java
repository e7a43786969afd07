/*
 * Builds a home dashboard screen. onCreateView inflates the layout and reads the saved token and
 * profile values from preferences. It then counts today's and tomorrow's records from several
 * local databases into text views, and starts three network loads whose callbacks later fill the
 * gift card, the image slider and a horizontal list. Taps on six tiles go through onClick, which
 * opens one activity per tile, while the reminder, gift and more views have their own listeners.
 * The reminder tap first asks Api_ChargeCoin for a value and, only when it is zero, asks the
 * server about the user before choosing between two activities. Every Volley request goes through
 * queue(), which hands back one static queue made on first use.
 */
package com.zalrofen.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Activity.BizhaniActivity;
import com.zalrofen.app.Activity.EshtrakActivity;
import com.zalrofen.app.Activity.HadafListActivity;
import com.zalrofen.app.Activity.MolaghatActivity;
import com.zalrofen.app.Activity.ReminderActivity;
import com.zalrofen.app.Activity.ReportActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Activity.TamasActivity;
import com.zalrofen.app.Activity.YaddashtActivity;
import com.zalrofen.app.Adapter.AmoozeshAdapter;
import com.zalrofen.app.Adapter.SliderAdapterExample;
import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.Api_server.Api_Porforoosh;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.DataModel.Hadaf;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.DataModel.Slider;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Db.HadafDb;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.NetworkCheck;
import com.zalrofen.app.Utils.Roozh;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener only for the six tiles registered in onCreateView; every other
 * clickable view gets an anonymous listener.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener{
    private static RequestQueue requestQueue;   // one queue for every request of this class

    Api_ChargeCoin api_chargeCoin;

    RelativeLayout tamas,sms,molaghat,hadaf,yaddasht,report;
    SharedPreferences sharedPreferences;
    ImageView prof_img;

    private ShimmerFrameLayout mShimmerViewContainer01;
    ProgressBar progressBar4;
    ArrayList<Data> listsabt;
    ArrayList<Data> listfarda;
    /**
     * Today's date in both calendars plus tomorrow's Persian date (farday, fardam, fardad), all
     * computed once in onCreateView and read only there.
     */
    int fardam,fardad,todayDayG,todayYearG,todayMonthG,todayDayP,todayYearP,todayMonthP,farday;
    Typeface Vazir;
    Calendar today;
    ArrayList<Data> listbt,listbfarda;
    ArrayList<Hadaf> listhadaf;
    ArrayList<Molaghat> listm;
    ArrayList<Tamas> listt;
    HadafDb hadafDb;
    MolaghatDb dbHelperm;
    TamasDb dbHelpert;
    TextView hadafha,gharar,sarresidemrooz,birthemrooz,sarresidfarda,birthfarda;
    TextView mainname,mainsekke;
    /**
     * checkuser and shtoken hold the same value, read from the same preferences key; checkuser
     * goes into the two gift URLs and shtoken into the reminder check URL.
     */
    String checkuser, shtoken, coinetebar;
    DbHelper dbHelper ;
    float total;
    ProgressWheel progressWheel;
    TextView moshtari_number,more;
    /**
     * Filled by the slider response and cleared first, so a second response replaces the pages
     * instead of appending to them.
     */
    ArrayList<Slider> url_maps = new ArrayList<>();
    SliderView sliderView;
    int ok = 1;

    RecyclerView recpor;
    AmoozeshAdapter amoozeshAdapter0;
    Api_Porforoosh api_amoozesh0;
    CardView gift;
    RelativeLayout gotoreminder;
    CardView gotopay,gotoprofile,gotopro;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View myView = inflater.inflate(R.layout.fragment_notification, container, false);

        dbHelper = new DbHelper(getContext());
        moshtari_number=myView.findViewById(R.id.moshtari_number);
        prof_img=myView.findViewById(R.id.prof_img);
        mainname=myView.findViewById(R.id.mainname);
        gift=myView.findViewById(R.id.gift);

        mShimmerViewContainer01 = myView.findViewById(R.id.shimmer_view_container00);
        // The shimmer keeps running until the Api_Porforoosh callback stops and hides it, so it
        // stays visible if that list never arrives.
        mShimmerViewContainer01.startShimmer();
        progressWheel = myView.findViewById(R.id.progressloading);

        more = myView.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BizhaniActivity.class));
            }
        });

        // getString returns null when no token was saved, and string concatenation then puts the
        // text null into the request URLs.
        sharedPreferences = requireActivity().getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        shtoken = sharedPreferences.getString("token", null);

        gotoreminder = myView.findViewById(R.id.listasatid00);
        gotoreminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no connection nothing is requested; a red snackbar anchored on the tapped
                // view is shown instead.
                if (NetworkCheck.isConnect(getActivity())) {

                    // Shown at once, before any answer arrives, since the credit check below is
                    // asynchronous.
                    Toast.makeText(getActivity(), "در حال بررسی وضعیت اعتبار...", Toast.LENGTH_SHORT).show();
                    api_chargeCoin = new Api_ChargeCoin(getActivity());
                    // ShowCoin answers later through EtebarCoin. Only a value of exactly zero
                    // leads to the server check; any other value, negative included, opens
                    // EshtrakActivity directly.
                    api_chargeCoin.ShowCoin(new Api_ChargeCoin.GetEtebar() {
                        @Override
                        public void EtebarCoin(int etebar) {
                            // The user may have left the screen before the answer came.
                            if (getActivity() == null) return;
                            if (etebar == 0){
                                String url = "https://app-server.example/bime/chkuser.php?token=" + shtoken;

                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Checked again because this HTTP reply arrives even later
                                        // than the credit answer, and startActivity needs an
                                        // attached fragment.
                                        if (getActivity() == null) return;

                                        try {

                                            // getString throws JSONException when status is
                                            // missing; it is caught below, so no screen opens and
                                            // only a log line is written.
                                            String stat = response.getString("status");

                                            // Only the exact text error leads to EshtrakActivity;
                                            // every other status value opens ReminderActivity.
                                            if (stat.equals("error")) {

                                                Log.e("FadeMove", "EtebarCoin1: ");
                                                startActivity(new Intent(getActivity(), EshtrakActivity.class));

                                            } else {

                                                Log.e("FadeMove", "EtebarCoin2: ");
                                                startActivity(new Intent(getActivity(), ReminderActivity.class));

                                            }

                                        } catch (JSONException ex) {
                                            Log.e("Prof", "onResponce" + ex.toString());
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (getActivity() == null) return;

                                        // Reached on a network error, an HTTP error or a timeout
                                        // after all retries; the user stays on this screen.
                                        Toast.makeText(getActivity(), "خطا در سرور", Toast.LENGTH_SHORT).show();

                                    }
                                });

                                // Arguments are initial timeout in ms, maximum retries and backoff
                                // multiplier. Volley grows the timeout by timeout times multiplier
                                // on each retry, so the five attempts wait 10 s, 50 s, 250 s, 1250
                                // s and 6250 s.
                                int socketTimeout = 10000;
                                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 4, 4);
                                jsonObjectRequest.setRetryPolicy(policy);
                                queue().add(jsonObjectRequest);

                            }
                            else {
                                Log.e("TAG", "EtebarCoin3: "+etebar);
                                startActivity(new Intent(getActivity(), EshtrakActivity.class));
                            }
                        }
                    });

                } else {

                    Snackbar snackbar = Snackbar.make(v, "اینترنت خود را متصل کنید", Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.parseColor("#e74c3c"));
                    snackbar.show();

                }

            }
        });

        progressBar4 = myView.findViewById(R.id.progressBar4);

        // Same file and key as above; the fields set from it here are the same token, and name,
        // family and sherkat are read from this same file further down.
        sharedPreferences = requireActivity().getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        checkuser = sharedPreferences.getString("token", null);

        sliderView = myView.findViewById(R.id.slider);
        report=myView.findViewById(R.id.report_ly);
        hadaf=myView.findViewById(R.id.hadaf_ly);
        tamas=myView.findViewById(R.id.tamas_ly);
        molaghat=myView.findViewById(R.id.molaghat_ly);
        sms=myView.findViewById(R.id.sms_ly);
        yaddasht=myView.findViewById(R.id.yaddasht_ly);
        gharar=myView.findViewById(R.id.gharar);
        birthfarda=myView.findViewById(R.id.birthfarda);
        sarresidemrooz=myView.findViewById(R.id.sarresidemrooz);
        birthemrooz=myView.findViewById(R.id.birthemrooz);
        sarresidfarda=myView.findViewById(R.id.sarresidfarda);
        hadafha=myView.findViewById(R.id.hadafha);

        report.setOnClickListener(this);
        hadaf.setOnClickListener(this);
        tamas.setOnClickListener(this);
        molaghat.setOnClickListener(this);
        sms.setOnClickListener(this);
        yaddasht.setOnClickListener(this);

        listsabt = new ArrayList<>();
        listfarda = new ArrayList<>();
        listbt = new ArrayList<>();
        listbfarda = new ArrayList<>();
        hadafDb = new HadafDb(getContext());
        listhadaf = new ArrayList<>();
        dbHelperm = new MolaghatDb(getContext());
        listm = new ArrayList<>();
        dbHelpert = new TamasDb(getContext());
        listt = new ArrayList<>();

        dbHelper = new DbHelper(getContext());
        // Calendar.MONTH is zero based, hence the +1: March gives 2, stored as 3.
        today = Calendar.getInstance();
        todayYearG =today.get(Calendar.YEAR);
        todayMonthG =today.get(Calendar.MONTH)+1;
        todayDayG =today.get(Calendar.DAY_OF_MONTH);

        Roozh roozh = new Roozh();
        // The converted Persian date is read back from roozh through its getters after this call.
        roozh.GregorianToPersian(todayYearG,todayMonthG, todayDayG) ;

        todayYearP=roozh.getYear();
        todayMonthP=roozh.getMonth();
        todayDayP=roozh.getDay();

        // Records matching today's full Persian date: year, month and day.
        listsabt = dbHelper.getAllSabt(todayYearP,todayMonthP, todayDayP);

        // tomorrow's date in the Persian calendar
        fardam=todayMonthP;
        // Tomorrow starts as today's day plus one, and the three checks below roll it into the
        // next month or year.
        fardad = todayDayP + 1;
        farday=todayYearP;

        // Months 7 to 12 are treated as ending on day 30: 7/30 gives day 31, which becomes 8/1.
        // After this increment fardam is at least 8, so the next check cannot fire as well.
        if (fardam>6 && fardad>30) {
            fardam = fardam + 1;
            fardad = 1 ;
        }
        // Months 1 to 6 are treated as ending on day 31: 6/31 gives day 32, which becomes 7/1.
        if (fardam<7 && fardad>31) {
            fardam = fardam +1;
            fardad = 1 ;
        }
        // && binds tighter than ||, so this reads fardam > 12 or (fardam == 12 and fardad > 29).
        // 12/29 gives day 30 and becomes 1/1 of the next year; 12/30 gives day 31, the first check
        // turns it into 13/1, and this one into 1/1 of the next year.
        if (fardam>12 || fardam ==12 && fardad>29) {
            fardam=1;
            fardad=1;
            farday=farday+1;
        }

        listfarda = dbHelper.getAllSabt(farday, fardam,fardad);
        // Birthday lookups get only month and day, with no year, for both today and tomorrow.
        listbt = dbHelper.getAllBirth(todayMonthP, todayDayP);
        listbfarda   = dbHelper.getAllBirth(fardam,fardad );

        listhadaf= hadafDb.getHadaf();

        // These two lookups take the Gregorian month and day, unlike the Persian ones above.
        listm = dbHelperm.getTodayMolaghat(todayMonthG, todayDayG);
        listt = dbHelpert.gettodayTamas(todayMonthG,todayDayG);
        sarresidemrooz.setText(""  + listsabt.size());
        birthemrooz.setText("" + listbt.size());
        sarresidfarda.setText("" + listfarda.size());
        // One counter shows both list sizes added together, e.g. 2 and 3 give 5.
        gharar.setText("" + (listt.size()+listm.size()) );
        birthfarda.setText("" + listbfarda.size());
        hadafha.setText("" + listhadaf.size());

        // Action 6 asks whether the gift card should show; its reply only toggles the card's
        // visibility.
        String url = "https://app-server.example/bime/telechannel.php?token=" + checkuser + "&action=" + 6;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    String stat = response.getString("status");

                    // A status of error or no hides the card; any other value shows it.
                    if (stat.equals("error") || stat.equals("no") ) {

                        gift.setVisibility(View.GONE) ;

                    } else {
                        gift.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException ex) {
                    // With no status field the card keeps whatever visibility it had.
                    Log.e("TAG", "onResponce" + ex.toString());
                }

            }
        }, new Response.ErrorListener() {
            // A failed request leaves the card as it was, with no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Timeouts grow as described for the reminder check: 5 s, 25 s and 125 s across one try
        // and two retries.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 4);
        jsonObjectRequest.setRetryPolicy(policy);
        queue().add(jsonObjectRequest);

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Action 7 is sent when the card is tapped; the same status test then decides the
                // outcome.
                String url = "https://app-server.example/bime/telechannel.php?token=" + checkuser + "&action=" + 7;

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;

                        try {

                            String stat = response.getString("status");

                            // On failure the card is shown again so the tap can be repeated; on
                            // success it is hidden and a confirmation toast follows.
                            if (stat.equals("error") || stat.equals("no") ) {

                                Toast.makeText(getActivity(), "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                gift.setVisibility(View.VISIBLE);

                            } else {
                                gift.setVisibility(View.GONE) ;

                                Toast.makeText(getActivity(), "هدیه به حساب کاربری شما اضافه شد", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException ex) {
                            Log.e("Davat", "onResponce" + ex.toString());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // A network failure also restores the card so the claim can be tried
                        // again.
                        gift.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "خطایی رخ داده است", Toast.LENGTH_SHORT).show();

                    }
                });

                int socketTimeout = 5000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 4);
                jsonObjectRequest.setRetryPolicy(policy);
                queue().add(jsonObjectRequest);

            }
        });

        // Fetched without a token; every caller gets the same slider data.
        String urlslider = "http://app-server.example/bime/slider2.php";

        JsonObjectRequest jsonSliderR = new JsonObjectRequest(Request.Method.GET, urlslider, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A missing slider array throws, is ignored below, and leaves the slider with
                    // its earlier adapter or with none.
                    JSONArray jsonArray = response.getJSONArray("slider");
                    url_maps.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Slider slider =new Slider();
                        slider.setName(jsonObject.getString("name"));
                        String img=jsonObject.getString("img");
                        // The regex "\\\\" matches one backslash, and every one is removed: a
                        // parsed value of x\/y.jpg becomes x/y.jpg.
                        img = img.replaceAll("\\\\", "");
                        slider.setImg(img);

                        url_maps.add(slider);

                    }

                    // A new adapter is built from the shared list each time a response arrives.
                    SliderAdapterExample adsliderview = new SliderAdapterExample(getActivity(), url_maps);
                    sliderView.setSliderAdapter(adsliderview);

                } catch (JSONException ignored) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        int socketTimeoutslide = 5000;
        RetryPolicy policyslide = new DefaultRetryPolicy(socketTimeoutslide, 2, 4);
        jsonSliderR.setRetryPolicy(policyslide);
        queue().add(jsonSliderR);

        // Indicators and cycling are set up now, while the pages come later from the adapter set
        // in the response.
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.startAutoCycle();
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycle(true);
        sliderView.setAutoCycleDirection(2);
        sliderView.setScrollTimeInSec(3);

        recpor=myView.findViewById(R.id.recpor);
        // progressWheel is handed to Api_Porforoosh; this class never touches it after that.
        api_amoozesh0 = new Api_Porforoosh(getActivity(), progressWheel);

        api_amoozesh0.GetListPorforoosh(new Api_Porforoosh.GetPorforooshPost() {
            @Override
            public void ListPorforoosh(ArrayList<Amoozesh> list) {
                // The third argument reverses the order, so the first item is laid out at the end
                // side of the row.
                recpor.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,true));
                amoozeshAdapter0 = new AmoozeshAdapter(list, getActivity());
                recpor.setAdapter(amoozeshAdapter0);

                mShimmerViewContainer01.stopShimmer();
                // INVISIBLE keeps the shimmer's space in the layout, unlike GONE.
                mShimmerViewContainer01.setVisibility(View.INVISIBLE);

            }
        });

        Vazir = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        total = dbHelper.getDataCount("SELECT * FROM 'tb_data'");

        // Each part defaults to a single space, so with neither value saved the shown name is
        // three spaces.
        String name = sharedPreferences.getString("name", " ");
        name = name + " " + sharedPreferences.getString("family", " ");

        mainname.setText(name);

        // The default is a single space, which matches no case below, so prof_img keeps the image
        // it already has.
        String sharename = sharedPreferences.getString("sherkat", " ");
        if (sharename != null) {
            // A String switch compares with equals, so only an exact stored name selects a logo.
            // Each case looks up a drawable by its resource name at run time, and getIdentifier
            // returns 0 when no drawable has that name.
            switch (sharename) {
                case "بیمه ایران": {

                    int logo = getResources().getIdentifier("iran","drawable", getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه آرمان": {

                    int logo = getResources().getIdentifier("arman","drawable", getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه دی": {

                    int logo = getResources().getIdentifier("day","drawable", getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه آسیا": {

                    int logo = getResources().getIdentifier("asia","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه زندگی خاورمیانه": {

                    int logo = getResources().getIdentifier("bime_zendegi_kh","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه امید": {

                    int logo = getResources().getIdentifier("bime_omid","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه سامان": {

                    int logo = getResources().getIdentifier("saman","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه پاسارگاد": {

                    int logo = getResources().getIdentifier("pasargad","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه حافظ": {

                    int logo = getResources().getIdentifier("hafez","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه سینا": {

                    int logo = getResources().getIdentifier("sina","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه تعاون": {

                    int logo = getResources().getIdentifier("taavon","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه البرز": {

                    int logo = getResources().getIdentifier("alborz","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه نوین": {

                    int logo = getResources().getIdentifier("novin","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;
                }

                case "بیمه معلم": {

                    int logo = getResources().getIdentifier("moallem","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه دانا": {

                    int logo = getResources().getIdentifier("dana","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه رازی": {

                    int logo = getResources().getIdentifier("razi","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه سرمد": {

                    int logo = getResources().getIdentifier("sarmad","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه پارسیان": {

                    int logo = getResources().getIdentifier("parsian","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه کوثر": {

                    int logo = getResources().getIdentifier("kosar","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه تجارت نو": {

                    int logo = getResources().getIdentifier("tejaratno","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه کارآفرین": {

                    int logo = getResources().getIdentifier("karafarin","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه توسعه": {

                    int logo = getResources().getIdentifier("tosee","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه ما": {

                    int logo = getResources().getIdentifier("ma","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه حکمت صبا": {

                    int logo = getResources().getIdentifier("saba","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }

                // Matched by exact text like the rest, though this value does not share the
                // wording pattern of the other cases.
                case "کارگزار بیمه": {

                    int logo = getResources().getIdentifier("kargozar","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه ایران معین": {

                    int logo = getResources().getIdentifier("iranmoin","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه اسماری": {

                    int logo = getResources().getIdentifier("asmari","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
                case "بیمه ایرانیان": {

                    int logo = getResources().getIdentifier("iranian","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }

                case "بیمه میهن": {

                    int logo = getResources().getIdentifier("mihan","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }

                case "بیمه ملت": {

                    int logo = getResources().getIdentifier("mellatnew","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }

                case "بیمه آتیه": {

                    int logo = getResources().getIdentifier("atie","drawable",getActivity().getPackageName());
                    prof_img.setImageResource(logo);

                    break;

                }
            }
        }

        // Callbacks still pending at this point update children of this returned view when their
        // answers arrive.
        return myView;
    }

    @Override
    public void onClick(View view) {

        // The tapped view's id is compared with each tile's id in turn; a view that matches none
        // of the six does nothing.
        if(view.getId()==report.getId()){

            startActivity(new Intent(getActivity(), ReportActivity.class));

        }

        if(view.getId()==hadaf.getId()){

            startActivity(new Intent(getActivity(), HadafListActivity.class));

        }
        if(view.getId()==molaghat.getId()){

            startActivity(new Intent(getActivity(), MolaghatActivity.class));

        }

        if(view.getId()==tamas.getId()){

            startActivity(new Intent(getActivity(), TamasActivity.class));

        }

        if(view.getId()==sms.getId()){

            startActivity(new Intent(getActivity(), SmsActivity.class));

        }
        if(view.getId()==yaddasht.getId()){

            startActivity(new Intent(getActivity(), YaddashtActivity.class));

        }
    }

    /** The one queue for every request of this class, made on first use. */
    private RequestQueue queue() {
        // The field is static, so the queue outlives this fragment and is shared by every
        // instance. requireContext throws when the fragment is not attached, so the first call
        // must happen while it is attached; later calls skip it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireContext());
        }
        return requestQueue;
    }
}
