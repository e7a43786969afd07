/*
 * Builds the profile tab. It shows the user's saved details, a company logo and a record count
 * from the local database, and a remaining-subscription label that is fetched in two steps: first
 * Api_ChargeCoin, then, only when that reports zero, a Volley GET. The "shtoken" preferences file
 * is the shared state. onCreateView and onStart read it, the backup switch listener writes one
 * key, and logout clears it. onCreateView must bind every view before onStart runs, because
 * onStart rewrites the same text views and logo. Menu rows all route through one onClick that
 * opens activities, info dialogs, a logout confirmation or a comment dialog that posts text to the
 * server.
 */
package com.zalrofen.app.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Activity.BackUpActivity;
import com.zalrofen.app.Activity.BoughtAmoozeshActivity;
import com.zalrofen.app.Activity.DavatActivity;
import com.zalrofen.app.Activity.EditRegActivity;
import com.zalrofen.app.Activity.EshtrakActivity;
import com.zalrofen.app.Activity.PoshtibaniActivity;
import com.zalrofen.app.Activity.ProfileActivity;
import com.zalrofen.app.Activity.SettingActivity;
import com.zalrofen.app.Activity.SoalActivity;
import com.zalrofen.app.Activity.SplashActivity;
import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.CallbackDialog;
import com.zalrofen.app.Utils.DialogUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for most menu rows, so one onClick dispatches all of them
 * by comparing view ids.
 */
public class ProfFragment extends Fragment implements View.OnClickListener {

    /**
     * Menu rows bound in onCreateView. Each is registered with this fragment as click listener,
     * and onClick tells them apart by id.
     */
    LinearLayout buycoin, bought, setting, gift, site_ly, comment_ly, backupd_ly, exitapp, editprof, support_ly, soal_ly, aboutus_ly;
    /**
     * Bound in onCreateView but given no listener, so it only displays.
     */
    RelativeLayout backup;

    /**
     * showcoin_tv receives the subscription label once the asynchronous lookup finishes. The
     * profile text views are filled from preferences in both onCreateView and onStart.
     */
    TextView moshtari_number, showcoin_tv, showtozih, profname_tv, profnamayandecode_tv, phone_tv;
    /**
     * Mirrors the "turnoffbackup" preference: 1 means checked, 0 means unchecked.
     */
    Switch backupturnoff;
    /**
     * Opened on the "shtoken" file, the same file that logout clears.
     */
    SharedPreferences sharedPreferences;
    ImageView prof_img;
    /**
     * Holds the last text written to showcoin_tv by the chkuser request, either the day count with
     * its suffix or the failure marker.
     */
    String etebarr;
    /**
     * Kept as a float because it stores the result of getDataCount; it is cast to int only for
     * display.
     */
    float total;
    /**
     * Read with a default of 1, so a user who never touched the switch sees it checked.
     */
    int backupturn;
    /**
     * Spins from view creation until one of the subscription answer paths hides it.
     */
    ProgressWheel progressWheel;
    DbHelper dbHelper;
    /**
     * Read from the same "token" key as shtoken, but only onCreateView sets it, and only the
     * chkuser URL uses it.
     */
    String checkuser;
    /**
     * Refreshed in onStart as well, so the comment request uses the token current when the
     * fragment last became visible.
     */
    String shtoken;
    Api_ChargeCoin api_chargeCoin;

    /**
     * Inflates and binds the layout, fills the profile from preferences, sets up the backup
     * switch, and starts the subscription lookup. It returns the view before any network answer
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_prof, container, false);
        // Every key read below (token, sherkat, code, name, family, phone, turnoffbackup) comes
        // from this one private file.
        sharedPreferences = requireActivity().getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        buycoin = view.findViewById(R.id.buycoin_ly);
        bought = view.findViewById(R.id.bought_ly);
        backup = view.findViewById(R.id.backup_ly);
        setting = view.findViewById(R.id.settings_ly);
        gift = view.findViewById(R.id.gift_ly);
        site_ly = view.findViewById(R.id.site_ly);
        support_ly = view.findViewById(R.id.support_ly);
        comment_ly = view.findViewById(R.id.comment_ly);
        aboutus_ly = view.findViewById(R.id.aboutus_ly);
        backupd_ly = view.findViewById(R.id.backupd_ly);
        exitapp = view.findViewById(R.id.exitapp);
        moshtari_number = view.findViewById(R.id.moshtari_number1);
        editprof = view.findViewById(R.id.editprof);
        soal_ly = view.findViewById(R.id.soal_ly);
        showtozih = view.findViewById(R.id.showtozih);
        showcoin_tv = view.findViewById(R.id.showcoin_tv);
        profname_tv = view.findViewById(R.id.profname_tv);
        profnamayandecode_tv = view.findViewById(R.id.profnamayandecode_tv);
        phone_tv = view.findViewById(R.id.phone_tv);
        prof_img = view.findViewById(R.id.prof_img);
        backupturnoff = view.findViewById(R.id.backupturnoff);

        dbHelper = new DbHelper(getContext());
        // The count is computed once per view creation. It does not refresh in onStart, so records
        // added elsewhere appear only when the view is rebuilt.
        total = dbHelper.getDataCount("SELECT * FROM 'tb_data'");
        Log.e("total", "onCreateView: " + total);
        // The cast drops the fraction for display, so a count of 12.0 is shown as "12" followed by
        // the fixed label.
        moshtari_number.setText((int) total + " بیمه");
        buycoin.setOnClickListener(this);
        bought.setOnClickListener(ProfFragment.this);
        setting.setOnClickListener(ProfFragment.this);
        gift.setOnClickListener(ProfFragment.this);
        support_ly.setOnClickListener(ProfFragment.this);
        comment_ly.setOnClickListener(this);
        aboutus_ly.setOnClickListener(this);
        backupd_ly.setOnClickListener(this);
        showtozih.setOnClickListener(ProfFragment.this);
        exitapp.setOnClickListener(ProfFragment.this);
        editprof.setOnClickListener(ProfFragment.this);
        soal_ly.setOnClickListener(this);
        site_ly.setOnClickListener(this);
        // The name text opens the profile screen through its own lambda rather than through
        // onClick, so onClick has no branch for it.
        profname_tv.setOnClickListener(v -> startActivity(new Intent(getActivity(), ProfileActivity.class)));

        // The text defaults differ: name, family and code fall back to a single space, phone to an
        // empty string, and token and sherkat to null. An empty profile therefore shows three
        // spaces as the full name.
        shtoken = sharedPreferences.getString("token", null);
        String sherkat = sharedPreferences.getString("sherkat", null);
        String code = sharedPreferences.getString("code", " ");
        String name = sharedPreferences.getString("name", " ");
        String family = sharedPreferences.getString("family", " ");
        // For name "A" and family "B" this yields "A B".
        String fullname = name + " " + family;
        String phone = sharedPreferences.getString("phone", "");
        backupturn = sharedPreferences.getInt("turnoffbackup", 1);
        profname_tv.setText(fullname);
        profnamayandecode_tv.setText(code);
        phone_tv.setText(phone);
        // The null check is required because a switch on a null String throws
        // NullPointerException. With no saved company the logo keeps the layout's image.
        if (sherkat != null) {
            // Maps the saved company label to a drawable name, resolved at runtime with
            // getIdentifier. A label matching no case leaves the current image unchanged, and
            // getIdentifier returns 0 when no drawable has that name.
            switch (sherkat) {

                case "بیمه پارسیان":
                    int img3 = getResources().getIdentifier("parsian", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img3);
                    break;
                case "بیمه سینا":
                    int img4 = getResources().getIdentifier("sina", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img4);
                    break;
                case "بیمه تجارت نو":
                    int img5 = getResources().getIdentifier("tejaratno", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img5);
                    break;
                case "بیمه زندگی خاورمیانه":
                    int img6 = getResources().getIdentifier("bime_zendegi_kh", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img6);
                    break;
                case "بیمه توسعه":
                    int img7 = getResources().getIdentifier("tosee", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img7);
                    break;
                case "بیمه اسماری":
                    int img8 = getResources().getIdentifier("asmari", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img8);
                    break;
                case "بیمه آسیا":
                    int img9 = getResources().getIdentifier("asia", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img9);
                    break;
                case "بیمه آرمان":
                    int img10 = getResources().getIdentifier("arman", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img10);
                    break;
                case "بیمه البرز":
                    int img11 = getResources().getIdentifier("alborz", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img11);
                    break;
                case "بیمه آتیه":
                    int img12 = getResources().getIdentifier("atie", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img12);
                    break;
                case "بیمه امید":
                    int img13 = getResources().getIdentifier("bime_omid", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img13);
                    break;
                case "بیمه ایران معین":
                    int img14 = getResources().getIdentifier("iranmoin", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img14);
                    break;
                case "بیمه ایرانیان":
                    int img15 = getResources().getIdentifier("iranian", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img15);
                    break;
                case "بیمه حافظ":
                    int img16 = getResources().getIdentifier("hafez", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img16);
                    break;
                case "بیمه دانا":
                    int img17 = getResources().getIdentifier("dana", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img17);
                    break;
                case "بیمه دی":
                    int img18 = getResources().getIdentifier("day", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img18);
                    break;
                case "بیمه رازی":
                    int img19 = getResources().getIdentifier("razi", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img19);
                    break;
                case "بیمه سامان":
                    int img20 = getResources().getIdentifier("saman", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img20);
                    break;
                case "بیمه سرمد":
                    int img21 = getResources().getIdentifier("sarmad", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img21);
                    break;
                case "بیمه تعاون":
                    int img22 = getResources().getIdentifier("taavon", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img22);
                    break;
                case "بیمه ما":
                    int img23 = getResources().getIdentifier("ma", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img23);
                    break;
                case "بیمه میهن":
                    int img24 = getResources().getIdentifier("mihan", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img24);
                    break;
                case "بیمه نوین":
                    int img25 = getResources().getIdentifier("novin", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img25);
                    break;
                case "بیمه ایران":
                    int img26 = getResources().getIdentifier("iran", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img26);
                    break;
                case "بیمه کوثر":
                    int img27 = getResources().getIdentifier("kosar", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img27);
                    break;
                case "بیمه پاسارگاد":
                    int img28 = getResources().getIdentifier("pasargad", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img28);
                    break;
                case "بیمه معلم":
                    int img29 = getResources().getIdentifier("moallem", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img29);
                    break;
                case "کارگزار بیمه":
                    int img30 = getResources().getIdentifier("kargozar", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img30);
                    break;
                case "بیمه ملت":
                    int img31 = getResources().getIdentifier("mellatnew", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img31);
                    break;
                case "بیمه کارآفرین":
                    int img33 = getResources().getIdentifier("karafarin", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img33);
                    break;
                case "بیمه حکمت صبا":
                    int img34 = getResources().getIdentifier("saba", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img34);
                    break;
            }
        }

        // A stored value other than 0 or 1 matches neither branch and leaves the switch in its
        // layout state.
        if (backupturn == 1) {
            backupturnoff.setChecked(true);
        } else if (backupturn == 0) {
            backupturnoff.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not open the confirmation dialog.
        backupturnoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Turning the switch on is stored at once with no confirmation.
                if (checked) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("turnoffbackup", 1);
                    editor.apply();
                    // The switch is already checked here. CompoundButton calls its listener only
                    // when the state really changes, so this call does not re-enter the listener.
                    backupturnoff.setChecked(true);

                } else {
                    // Turning the switch off asks for confirmation first. Until the user answers,
                    // the switch shows off but the stored value is still 1.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("آیا مطمئنید که نمی خواهید پس از هر ویرایش بیمه پشتیبان گیری در فضای ابری داشته باشید؟");
                    builder.setCancelable(false); // نمی‌توان پنجره را بست
                    builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        @Override
                        // زمانی که کاربر روی دکمه‌ی مثبت (بله) کلیک کند، اینجا اجرا می‌شود
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Only the confirm path stores 0, which is what onCreateView reads the
                            // next time the view is built.
                            editor.putInt("turnoffbackup", 0);
                            editor.apply();
                            backupturnoff.setChecked(false);
                        }
                    });

                    builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                        @Override
                        // زمانی که کاربر روی دکمه‌ی منفی (خیر) کلیک کند، اینجا اجرا می‌شود
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Flipping the switch back to checked fires this listener again with
                            // checked true, and that branch stores 1. Declining therefore rewrites
                            // the preference as well as restoring the switch.
                            backupturnoff.setChecked(true);
                        }
                    });

                    // Because the dialog is not cancelable, one of the two buttons always decides
                    // the switch state.
                    builder.show();
                }


            }

        });


        progressWheel = view.findViewById(R.id.progressetebar);
        // The wheel is shown before the asynchronous call, and each answer path below hides it
        // again.
        progressWheel.setVisibility(View.VISIBLE);
        checkuser = sharedPreferences.getString("token", null);
        api_chargeCoin = new Api_ChargeCoin(getActivity());
        // ShowCoin answers through the callback. A zero value leads to a second lookup on the
        // server; any other value goes straight to the fixed label in the else branch.
        api_chargeCoin.ShowCoin(new Api_ChargeCoin.GetEtebar() {
            @Override
            public void EtebarCoin(int etebar) {
                // The user may have left the tab before the answer came.
                if (getActivity() == null) return;
                if (etebar == 0) {
                    String url;
                    // The token is appended without encoding. If no token is stored, string
                    // concatenation inserts the text "null".
                    url = "https://site.example/bime/chkuser.php?token=" + checkuser;
                    Log.e("TAG", "EtebarCoin: chkuser.php");
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject successResponse) {

                            try {
                                // getString throws JSONException when "status" is missing, which
                                // lands in the catch below with the wheel still visible.
                                if (successResponse.getString("status").equals("ok")) {
                                    // The server's "day" value is prefixed to a fixed suffix, so a
                                    // day value of "30" shows as "30" followed by that suffix.
                                    etebarr = successResponse.getString("day") + "روز باقی مانده";
                                    progressWheel.setVisibility(View.GONE);
                                    showcoin_tv.setVisibility(View.VISIBLE);
                                    showcoin_tv.setText(etebarr);
                                } else if (successResponse.getString("status").equals("error")) {
                                    progressWheel.setVisibility(View.GONE);
                                    showcoin_tv.setVisibility(View.VISIBLE);
                                    showcoin_tv.setText("اشتراک ندارید");
                                }

                            } catch (JSONException e) {
                                // A malformed answer is only logged; the UI is not updated in this
                                // case.
                                Log.e("Prof", "onResponce" + e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError errorResponse) {
                            // On a failed request the wheel stops and the label shows etebarr.
                            etebarr = "!!!";
                            progressWheel.setVisibility(View.GONE);
                            showcoin_tv.setVisibility(View.VISIBLE);
                            showcoin_tv.setText(etebarr);


                        }
                    });

                    // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry.
                    // With 10000 ms, 4 retries and multiplier 4, the five attempts wait 10000,
                    // 50000, 250000, 1250000 and 6250000 ms.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 4, 4));
                    // getActivity is non-null here because of the early return above. A fresh
                    // queue is built for this one request and not kept afterwards.
                    RequestQueue queue = Volley.newRequestQueue(getActivity());
                    queue.add(jsonObjectRequest);
                } else {
                    // A non-zero ShowCoin value skips the server check and shows the same fixed
                    // label as the "error" status.
                    progressWheel.setVisibility(View.GONE);
                    showcoin_tv.setVisibility(View.VISIBLE);
                    showcoin_tv.setText("اشتراک ندارید");
                }
            }

        });
        return view;
    }

    /**
     * Runs on first display, just after onCreateView, and again whenever the fragment returns to
     * view. Profile text and logo edited in other screens are redrawn here. The record count,
     * backup switch and subscription label are not refreshed here.
     */
    @Override
    public void onStart() {

        super.onStart();
        // Re-reads the token so that a later comment request uses the current value.
        shtoken = sharedPreferences.getString("token", null);
        String sherkat = sharedPreferences.getString("sherkat", null);
        String code = sharedPreferences.getString("code", " ");
        String name = sharedPreferences.getString("name", " ");
        String family = sharedPreferences.getString("family", " ");
        String fullname = name + " " + family;
        String phone = sharedPreferences.getString("phone", "");
        profname_tv.setText(fullname);
        profnamayandecode_tv.setText(code);
        phone_tv.setText(phone);
        if (sherkat != null) {
            // This mapping repeats the one in onCreateView. A company label added to only one
            // switch shows its logo only at that stage.
            switch (sherkat) {
                case "بیمه پارسیان":
                    int img3 = getResources().getIdentifier("parsian", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img3);
                    break;
                case "بیمه سینا":
                    int img4 = getResources().getIdentifier("sina", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img4);
                    break;
                case "بیمه تجارت نو":
                    int img5 = getResources().getIdentifier("tejaratno", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img5);
                    break;
                case "بیمه زندگی خاورمیانه":
                    int img6 = getResources().getIdentifier("bime_zendegi_kh", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img6);
                    break;
                case "بیمه توسعه":
                    int img7 = getResources().getIdentifier("tosee", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img7);
                    break;
                case "بیمه اسماری":
                    int img8 = getResources().getIdentifier("asmari", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img8);
                    break;
                case "بیمه آسیا":
                    int img9 = getResources().getIdentifier("asia", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img9);
                    break;
                case "بیمه آرمان":
                    int img10 = getResources().getIdentifier("arman", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img10);
                    break;
                case "بیمه البرز":
                    int img11 = getResources().getIdentifier("alborz", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img11);
                    break;
                case "بیمه آتیه":
                    int img12 = getResources().getIdentifier("atie", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img12);
                    break;
                case "بیمه امید":
                    int img13 = getResources().getIdentifier("bime_omid", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img13);
                    break;
                case "بیمه ایران معین":
                    int img14 = getResources().getIdentifier("iranmoin", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img14);
                    break;
                case "بیمه ایرانیان":
                    int img15 = getResources().getIdentifier("iranian", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img15);
                    break;
                case "بیمه حافظ":
                    int img16 = getResources().getIdentifier("hafez", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img16);
                    break;
                case "بیمه دانا":
                    int img17 = getResources().getIdentifier("dana", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img17);
                    break;
                case "بیمه دی":
                    int img18 = getResources().getIdentifier("day", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img18);
                    break;
                case "بیمه رازی":
                    int img19 = getResources().getIdentifier("razi", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img19);
                    break;
                case "بیمه سامان":
                    int img20 = getResources().getIdentifier("saman", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img20);
                    break;
                case "بیمه سرمد":
                    int img21 = getResources().getIdentifier("sarmad", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img21);
                    break;
                case "بیمه تعاون":
                    int img22 = getResources().getIdentifier("taavon", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img22);
                    break;
                case "بیمه ما":
                    int img23 = getResources().getIdentifier("ma", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img23);
                    break;
                case "بیمه میهن":
                    int img24 = getResources().getIdentifier("mihan", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img24);
                    break;
                case "بیمه نوین":
                    int img25 = getResources().getIdentifier("novin", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img25);
                    break;
                case "بیمه ایران":
                    int img26 = getResources().getIdentifier("iran", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img26);
                    break;
                case "بیمه کوثر":
                    int img27 = getResources().getIdentifier("kosar", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img27);
                    break;
                case "بیمه پاسارگاد":
                    int img28 = getResources().getIdentifier("pasargad", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img28);
                    break;
                case "بیمه معلم":
                    int img29 = getResources().getIdentifier("moallem", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img29);
                    break;
                case "کارگزار بیمه":
                    int img30 = getResources().getIdentifier("kargozar", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img30);
                    break;
                case "بیمه ملت":
                    int img31 = getResources().getIdentifier("mellatnew", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img31);
                    break;
                case "بیمه کارآفرین":
                    int img33 = getResources().getIdentifier("karafarin", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img33);
                    break;
                case "بیمه حکمت صبا":
                    int img34 = getResources().getIdentifier("saba", "drawable", requireContext().getPackageName());
                    prof_img.setImageResource(img34);
                    break;
            }
        }


    }

    /**
     * Each branch compares the clicked view's id with one field's id. The checks are independent
     * ifs, so every branch whose id matches runs.
     */
    @Override
    public void onClick(View view) {
        // Opens the registration-edit screen. No result is expected back; onStart redraws the
        // profile when the fragment becomes visible again.
        if (view.getId() == editprof.getId()) {


            startActivity(new Intent(getActivity(), EditRegActivity.class));
        }
        if (view.getId() == aboutus_ly.getId()) {


            // فعال سازی متود buildDialogInfo و تقدیم پارامتر های مورد نظر به آن ...
            new DialogUtils(getActivity()).buildDialogInfo("تماس با ما", "نظرات ، انتقادات ، پیشنهادات و سوالات خود را با تیم پشتیبانی بیمه بیدار درمیان بگذارید:\n\nsupport@mail.example\n@support_example تلگرام\n" +
                    "09120000000\n" +
                    "تمامی حقوق این برنامه متعلق به آقای نمونه می باشد \n کدشامد 1-0-00-000000-1-1", "مرسی", R.drawable.mail, new CallbackDialog() {
                // The positive button only closes the info dialog.
                @Override
                public void onPositiveClick(Dialog dialog) {
                    dialog.dismiss();
                }

                // The negative callback does nothing for this dialog.
                @Override
                public void onNegativeClick(Dialog dialog) {

                }
            }).show();


        }
        // Shows a fixed explanatory text for the backup feature using the same dialog builder as
        // the contact info.
        if (view.getId() == showtozih.getId()) {
            // فعال سازی متود buildDialogInfo و تقدیم پارامتر های مورد نظر به آن ...
            new DialogUtils(getActivity()).buildDialogInfo("توضیحات", "با فعالسازی این بخش اطلاعات خود را با امنیت بالا در فضای ابری بیمه بیدار نگهداری نمایید دیگر نگران حذف برنامه و از دست رفتن اطلاعات بیمه شدگان خود نباشید و هربار باوارد کردن شماره موبایل خود تمام اطلاعات در دسترس قرار می گیرد بیمه بیدار متعهد به نگهداری از اطلاعات بیمه شدگان شما می باشد و به هیچ وجه این اطلاعات برای افراد دیگر در دسترس نمی باشد", "مرسی", R.drawable.mail, new CallbackDialog() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    // Closes the explanation; nothing else changes.
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {

                }
            }).show();
        }
        // Logout confirmation. Unlike the backup dialog this one is cancelable, and cancelling
        // leaves everything intact.
        if (view.getId() == exitapp.getId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("تایید خروج")
                    .setMessage("آیا میخواهید از حساب کاربری خود خارج شوید؟")
                    .setCancelable(true);
            builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                @Override
                // زمانی که کاربر روی دکمه‌ی مثبت (بله) کلیک کند، اینجا اجرا می‌شود
                public void onClick(DialogInterface dialogInterface, int i) {
                    // This is the same "shtoken" file as the field, so clear removes the token,
                    // profile fields and the backup choice together.
                    SharedPreferences sp = requireContext().getSharedPreferences("shtoken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.apply();
                    // Deletes the local database by name. The boolean result is not checked.
                    requireContext().deleteDatabase("dataDb");
                    Intent intent = new Intent(getContext(), SplashActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP only removes activities above an existing
                    // SplashActivity in the task; when there is none, a new one starts on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                @Override
                // زمانی که کاربر روی دکمه‌ی منفی (خیر) کلیک کند، اینجا اجرا می‌شود
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.show();
        }
        if (view.getId() == backupd_ly.getId()) {

            // The remaining branches each open one screen or link, with no data passed in the
            // intent.
            startActivity(new Intent(getActivity(), BackUpActivity.class));
        }
        if (view.getId() == soal_ly.getId()) {

            startActivity(new Intent(getActivity(), SoalActivity.class));
        }
        if (view.getId() == buycoin.getId()) {

            startActivity(new Intent(getActivity(), EshtrakActivity.class));
        }
        if (view.getId() == bought.getId()) {

            startActivity(new Intent(getActivity(), BoughtAmoozeshActivity.class));
        }
        if (view.getId() == site_ly.getId()) {
            // Opens the site in whatever app handles ACTION_VIEW for the URL.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example"));
            startActivity(browserIntent);
        }
        if (view.getId() == setting.getId()) {

            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
        if (view.getId() == gift.getId()) {

            startActivity(new Intent(getActivity(), DavatActivity.class));
        }
        if (view.getId() == support_ly.getId()) {
            // The toast is shown before the support screen starts, so it stays visible during the
            // switch.
            Toast.makeText(getActivity(), "همکار محترم لطفا تا برقراری ارتباط صبوری فرمایید", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), PoshtibaniActivity.class));
        }

        // Builds a fresh comment dialog on each tap, so earlier typed text is not kept.
        if (view.getId() == comment_ly.getId()) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.comment_dialog);
            // Resizing happens after setContentView and before show, so the dialog opens at 90% of
            // the screen width.
            changeDialogSize(dialog);
            // Both views are looked up in the dialog's own layout, not in the fragment view.
            final EditText text = dialog.findViewById(R.id.commenttext);
            Button snd = dialog.findViewById(R.id.sendcomment);
            // Nothing disables the button while a request is in flight, so each tap sends another
            // request.
            snd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uri.encode escapes the comment for the query string; "a b&c" becomes
                    // "a%20b%26c", so an ampersand cannot split it into a second parameter.
                    String url = "https://site.example/bime/sendcomment.php?token=" + shtoken + "&text=" + Uri.encode(text.getText().toString());
                    Log.e("Prof", "onResponce sendcomment.php");
                    // A POST with a null JSON body; the token and text travel only in the URL.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject successResponse) {

                            try {
                                Log.e("Prof", "onResponce" + successResponse);
                                // Any status other than "ok" produces the generic error toast.
                                if (successResponse.getString("status").equals("ok")) {
                                    Toast.makeText(getActivity(), "پیام شما به تیم پشتیبانی بیمه بیدار ارسال شد", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(getActivity(), "خطایی رخ داد", Toast.LENGTH_SHORT).show();

                                }
                                // The dialog closes after every parsed answer, whether successful
                                // or not, so the typed text is lost either way.
                                dialog.dismiss();
                            } catch (JSONException e) {
                                // A missing "status" field is handled like a server error: toast,
                                // dismiss, log.
                                Toast.makeText(getActivity(), "خطایی رخ داد", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                Log.e("Prof", "onResponce" + e.toString());
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError errorResponse) {

                            // Network failure also closes the dialog after the toast, so the user
                            // must reopen it to retry.
                            Toast.makeText(getActivity(), "خطایی رخ داد", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();

                        }
                    });
                    // Initial timeout 5000 ms, 2 retries, multiplier 4. The three attempts wait
                    // 5000, 25000 and 125000 ms.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4));
                    RequestQueue queue = Volley.newRequestQueue(getActivity());
                    queue.add(jsonObjectRequest);
                }
            });

            dialog.show();
        }
    }

    /**
     * Returns the default display size from the activity's WindowManager, in pixels.
     */
    private Point getScreenSize(Activity activity) {
        Point size = new Point();
        WindowManager w = activity.getWindowManager();
        w.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Sets the dialog window to 90% of the screen width with wrapped height; a screen 1080 px wide
     * gives 972 px. A dialog without a window is left unchanged.
     */
    private void changeDialogSize(Dialog dialog) {
        Point size = getScreenSize(getActivity());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) (size.x * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        }
    }
}
