/*
 * Shows a screen of date-based lists read from four local databases, each list either in a
 * RecyclerView or replaced by a placeholder text. onCreate binds the seven text views and seven
 * recycler views and opens the database helpers. onResume then starts a background task that works
 * out today's Gregorian and Persian dates and tomorrow's Persian date, runs every query, and
 * stores the results in the activity's list fields. Its onPostExecute reads those fields on the UI
 * thread and picks, for each list, placeholder or adapter. The views and helpers must exist before
 * the task starts, which the onCreate-before-onResume lifecycle order provides.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.HadafAdapter;
import com.zalrofen.app.Adapter.ListAdapter;
import com.zalrofen.app.Adapter.MolaghatAdapter;
import com.zalrofen.app.Adapter.TamasAdapter;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.DataModel.Hadaf;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Db.HadafDb;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderActivity extends AppCompatActivity {
    /**
     * Placeholders tx1 to tx7, one for each list in the order the task fills them; each is shown
     * only when its list comes back empty.
     */
    TextView tx1;
    TextView tx2;
    TextView tx3;
    TextView tx4;
    TextView tx5;
    TextView tx6;
    TextView tx7;
    RecyclerView sabt_rc;
    RecyclerView farda_rc;
    RecyclerView birth_rc;
    RecyclerView fardab_rc;
    ArrayList<Data> listsabt;
    ArrayList<Data> listfarda;
    ArrayList<Data> listbt;
    ArrayList<Data> listbfarda;
    ArrayList<Hadaf> listhadaf;
    ArrayList<Tamas> listt;
    ArrayList<Molaghat> listm;
    ListAdapter sabtadapter, fardaadapter, adapter, fardabadapter;
    TamasAdapter adaptert;
    MolaghatAdapter adapterm;
    HadafAdapter adapterh;
    RecyclerView recyclerViewh;
    RecyclerView mol_rc;
    RecyclerView tamas_rc;
    DbHelper dbHelper;
    MolaghatDb dbHelperm;
    TamasDb dbHelpert;
    HadafDb hadafDb;
    /**
     * Today's date in the Persian calendar as Roozh returns it; the sabt, warning and birth
     * queries use it.
     */
    int todayDayP;
    int todayMonthP;
    int todayYearP;
    Calendar today;
    /**
     * Today's Gregorian date with a 1-based month; only the Molaghat and Tamas queries use it.
     */
    int todayYearG;
    int todayMonthG;
    int todayDayG;
    /**
     * Tomorrow's Persian month, day and year, derived from the Persian fields in doInBackground.
     */
    int fardam, fardad, farday;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The view ids differ from the field names in places: farda_rc is bound to
        // tomorrow_sarresid, fardab_rc to tomorrow_birth, recyclerViewh to rechadaf and tamas_rc
        // to molt_rc. The lists start empty here, and the task later replaces each of them with a
        // new one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        tx1 = findViewById(R.id.tx1);
        tx2 = findViewById(R.id.tx2);
        tx3 = findViewById(R.id.tx3);
        tx4 = findViewById(R.id.tx4);
        tx5 = findViewById(R.id.tx5);
        tx6 = findViewById(R.id.tx6);
        tx7 = findViewById(R.id.tx7);
        sabt_rc = findViewById(R.id.sabt_rc);
        farda_rc = findViewById(R.id.tomorrow_sarresid);
        listsabt = new ArrayList<>();
        listfarda = new ArrayList<>();
        birth_rc = findViewById(R.id.birth_rc);
        fardab_rc = findViewById(R.id.tomorrow_birth);
        listbt = new ArrayList<>();
        listbfarda = new ArrayList<>();
        recyclerViewh = findViewById(R.id.rechadaf);
        listhadaf = new ArrayList<>();
        mol_rc = findViewById(R.id.mol_rc);
        listm = new ArrayList<>();
        tamas_rc = findViewById(R.id.molt_rc);
        listt = new ArrayList<>();
        dbHelperm = new MolaghatDb(ReminderActivity.this);
        dbHelpert = new TamasDb(ReminderActivity.this);
        dbHelper = new DbHelper(ReminderActivity.this);
        hadafDb = new HadafDb(this);
    }

    /**
     * Results travel through the activity's fields, not the return value: doInBackground returns
     * null and onPostExecute ignores its parameter.
     */
    private class aAsyncTask extends AsyncTask<Void, Void, ArrayList<Data>> {

        @Override
        protected ArrayList<Data> doInBackground(Void... voids) {
            // A new Calendar is read on each run, so a resume after midnight queries the new day.
            // Calendar.MONTH is zero-based, hence the +1 below: January gives 0 and becomes 1.
            today = Calendar.getInstance();
            todayYearG = today.get(Calendar.YEAR);
            todayMonthG = today.get(Calendar.MONTH) + 1;
            todayDayG = today.get(Calendar.DAY_OF_MONTH);
            Roozh roozh = new Roozh();
            roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
            todayYearP = roozh.getYear();
            todayMonthP = roozh.getMonth();
            todayDayP = roozh.getDay();
            // Today's list merges two queries: the warning rows are appended after the sabt rows,
            // into the same list that getAllSabt returned.
            listsabt = dbHelper.getAllSabt(todayYearP, todayMonthP, todayDayP);
            listsabt.addAll(dbHelper.getAllWarning(todayYearP, todayMonthP, todayDayP));
            // Tomorrow's Persian date, rolling over month and year ends
            fardam = todayMonthP;
            fardad = todayDayP + 1;
            farday = todayYearP;
            // Months 1 to 6 are treated as 31 days long and 7 to 12 as 30. For example, 6/31 gives
            // day 32, which the second check catches, so it becomes 7/1; 7/30 gives 7/31, which
            // the first check catches, so it becomes 8/1.
            if (fardam > 6 && fardad > 30) {
                fardad = 1;
                fardam = fardam + 1;
            }
            if (fardam < 7 && fardad > 31) {
                fardad = 1;
                fardam = fardam + 1;
            }
            // This check runs after the month-length checks, so 12/29 becomes 12/30, which does
            // not pass "> 30", and only this branch turns it into 1/1 of the next year. A leap
            // year's 12/30 has already become 13/1 there, and this branch turns it into 1/1 too.
            if (fardam > 12 || fardam == 12 && fardad > 29) {
                fardad = 1;
                fardam = 1;
                farday++;
            }
            Log.e("notif", "doInBackground: " + fardam + ":" + fardad);
            // Unlike the birth queries, tomorrow's sabt query includes the year, so the rollover
            // into farday matters here; tomorrow's list has no warning query.
            listfarda = dbHelper.getAllSabt(farday, fardam, fardad);
            // The birth queries pass only month and day, so an entry matches on that date in any
            // year.
            listbt = dbHelper.getAllBirth(todayMonthP, todayDayP);
            listbfarda = dbHelper.getAllBirth(fardam, fardad);
            listhadaf = hadafDb.getHadaf();
            // These two queries use the Gregorian month and day, not the Persian ones the other
            // lists use.
            listm = dbHelperm.getTodayMolaghat(todayMonthG, todayDayG);
            listt = dbHelpert.gettodayTamas(todayMonthG, todayDayG);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<Data> datas) {
            super.onPostExecute(datas);
            // Each block below follows one pattern. An empty list shows its placeholder and sets
            // the adapter to null, so rows from a previous resume disappear. Otherwise a new
            // adapter is built over the list and the placeholder is hidden.
            if (listsabt.size() == 0) {
                tx1.setVisibility(View.VISIBLE);
                sabt_rc.setAdapter(null);
            } else {
                sabtadapter = new ListAdapter(listsabt, ReminderActivity.this);
                sabt_rc.setHasFixedSize(true);
                sabt_rc.setLayoutManager(new LinearLayoutManager(ReminderActivity.this, LinearLayoutManager.VERTICAL, false));
                sabt_rc.setAdapter(sabtadapter);
                tx1.setVisibility(View.GONE);
            }
            if (listfarda.size() == 0)

            {

                tx2.setVisibility(View.VISIBLE);
                farda_rc.setAdapter(null);
            } else {
                tx2.setVisibility(View.GONE);
                fardaadapter = new ListAdapter(listfarda, ReminderActivity.this);
                farda_rc.setHasFixedSize(true);
                farda_rc.setLayoutManager(new LinearLayoutManager(ReminderActivity.this, LinearLayoutManager.VERTICAL, false));
                farda_rc.setAdapter(fardaadapter);
            }
            if (listbt.size() == 0)

            {
                tx3.setVisibility(View.VISIBLE);
                birth_rc.setAdapter(null);
            } else {
                adapter = new ListAdapter(listbt, ReminderActivity.this);
                birth_rc.setHasFixedSize(true);
                birth_rc.setLayoutManager(new LinearLayoutManager(ReminderActivity.this, LinearLayoutManager.VERTICAL, false));
                birth_rc.setAdapter(adapter);
                tx3.setVisibility(View.GONE);
            }
            if (listbfarda.size() == 0)

            {
                tx4.setVisibility(View.VISIBLE);
                fardab_rc.setAdapter(null);
            } else {
                tx4.setVisibility(View.GONE);
                fardabadapter = new ListAdapter(listbfarda, ReminderActivity.this);
                fardab_rc.setHasFixedSize(true);
                fardab_rc.setLayoutManager(new LinearLayoutManager(ReminderActivity.this, LinearLayoutManager.VERTICAL, false));
                fardab_rc.setAdapter(fardabadapter);
            }
            // The hadaf list is tested the other way round. Its adapter setup is wrapped in a
            // catch that logs and toasts the exception message instead of letting it end the
            // activity, and tx5 has already been hidden by the time anything there can throw.
            if (listhadaf.size() != 0) {
                try {
                    tx5.setVisibility(View.GONE);
                    adapterh = new HadafAdapter(listhadaf, ReminderActivity.this);
                    recyclerViewh.setHasFixedSize(true);
                    recyclerViewh.setLayoutManager(new LinearLayoutManager(ReminderActivity.this, LinearLayoutManager.VERTICAL, false));
                    recyclerViewh.setAdapter(adapterh);
                } catch (ExceptionInInitializerError | Exception ex) {
                    Log.e("hadaf", ex.getMessage());
                    Toast.makeText(ReminderActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                tx5.setVisibility(View.VISIBLE);
                recyclerViewh.setAdapter(null);
            }
            if (listm.size() == 0) {
                tx6.setVisibility(View.VISIBLE);
                mol_rc.setAdapter(null);
            } else {
                adapterm = new MolaghatAdapter(listm, ReminderActivity.this);
                mol_rc.setLayoutManager(new LinearLayoutManager(ReminderActivity.this,
                        LinearLayoutManager.VERTICAL, false));
                mol_rc.setAdapter(adapterm);
                tx6.setVisibility(View.GONE);
            }
            if (listt.size() == 0)

            {

                tx7.setVisibility(View.VISIBLE);
                tamas_rc.setAdapter(null);
            } else {
                adaptert = new TamasAdapter(listt, ReminderActivity.this);
                tamas_rc.setLayoutManager(new LinearLayoutManager(ReminderActivity.this, LinearLayoutManager.VERTICAL, false));
                tamas_rc.setAdapter(adaptert);
                tx7.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gate read by onResume; with any value other than 1 the task is not started, and the lists
     * keep whatever they last showed.
     */
    int ok = 1;

    @Override
    public void onResume() {
        super.onResume();
        // A new task runs on every resume while ok is 1, so the lists reload when the user comes
        // back. Each run replaces the adapters instead of reusing them, and clears an empty list's.
        if (ok == 1) {
            new aAsyncTask().execute();
            Log.e("notg", "onResume:ok ");
        }
    }

    /**
     * On API 21 and above, lets the layout extend under the status bar while keeping stable
     * insets, and paints the status bar white.
     */
    private void statusbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }
    @Override

    protected void attachBaseContext(Context newBase){
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
