/*
 * Shows a day's reminders in seven lists, each paired with a label that is shown in its place when
 * the list is empty. onCreateView binds the views and opens the database helpers. Each onResume
 * then starts a background task that turns today's Gregorian date into a Persian one, derives
 * tomorrow's Persian date and runs every query. The task returns nothing: it hands its results
 * over through the fragment's list fields, which onPostExecute reads on the UI thread to build the
 * adapters. The Molaghat and Tamas lists are looked up by Gregorian month and day; the other dated
 * lists use Persian dates.
 */
package com.zalrofen.app.Fragment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderFragment extends Fragment {
    /**
     * Empty-state labels, one per list, in the order onPostExecute handles them: today's sabt and
     * warnings, tomorrow's sabt, today's births, tomorrow's births, hadaf, Molaghat and Tamas.
     */
    TextView tx1, tx2, tx3, tx4, tx5, tx6,tx7;
    RecyclerView sabt_rc, farda_rc, birth_rc, fardab_rc, recyclerViewh, mol_rc,tamas_rc;
    ListAdapter adapter, sabtadapter, fardaadapter, fardabadapter;
    HadafAdapter adapterh;
    DbHelper dbHelper;
    HadafDb hadafDb;
    /**
     * Each task run replaces these lists with fresh query results, so their contents always belong
     * to the latest load.
     */
    ArrayList<Data> listsabt, listfarda, listbfarda, listbt;
    ArrayList<Tamas> listt;
    ArrayList<Hadaf> listhadaf;
    ArrayList<Molaghat> listm;
    MolaghatDb dbHelperm;
    TamasDb dbHelpert;
    MolaghatAdapter adapterm;
    TamasAdapter adaptert;
    /**
     * The G fields hold today in the Gregorian calendar and the P fields hold it in the Persian
     * calendar. farday, fardam and fardad hold the next Persian day. The worker thread writes all
     * of them.
     */
    int todayDayG, todayMonthG, todayYearG, todayDayP, todayMonthP, todayYearP, fardad, fardam, farday;
    int ok = 1;
    Calendar today;

    Typeface Vazir;

    public ReminderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        tx1 = view.findViewById(R.id.tx1);
        tx2 = view.findViewById(R.id.tx2);
        tx3 = view.findViewById(R.id.tx3);
        tx4 = view.findViewById(R.id.tx4);
        tx5 = view.findViewById(R.id.tx5);
        tx6 = view.findViewById(R.id.tx6);
        tx7 = view.findViewById(R.id.tx7);
        sabt_rc = view.findViewById(R.id.sabt_rc);
        farda_rc = view.findViewById(R.id.tomorrow_sarresid);
        // These empty lists are placeholders until the first task run assigns the query results.
        listsabt = new ArrayList<>();
        listfarda = new ArrayList<>();
        birth_rc = view.findViewById(R.id.birth_rc);
        fardab_rc = view.findViewById(R.id.tomorrow_birth);
        listbt = new ArrayList<>();
        listbfarda = new ArrayList<>();
        recyclerViewh = view.findViewById(R.id.rechadaf);
        // The helpers are created once per inflated view, and every later load reuses them.
        hadafDb = new HadafDb(getContext());
        listhadaf = new ArrayList<>();
        mol_rc = view.findViewById(R.id.mol_rc);
        listm = new ArrayList<>();
        dbHelperm = new MolaghatDb(getContext());
        tamas_rc=view.findViewById(R.id.molt_rc);
        listt=new ArrayList<>();
        dbHelpert=new TamasDb(getContext());

        dbHelper = new DbHelper(getContext());
        Vazir = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The load runs on every resume while ok is 1, and the shown code never changes it. Each
        // run rebuilds every adapter, or clears it for an empty list.
        if (ok==1)
        {
            // A new task is created on each call because an AsyncTask instance can be executed
            // only once.
            new aAsyncTask().execute();
            Log.e("notg", "onResume:ok ");
        }


    }

    // Loads today's and tomorrow's reminders off the UI thread and fills the lists afterwards
    private class aAsyncTask extends
            AsyncTask<Void, Void, ArrayList<Data>> {

        @Override
        protected ArrayList<Data> doInBackground(Void... voids) {


            // Today is read again on every run, so a resume after midnight queries the new day.
            today = Calendar.getInstance();
            todayYearG = today.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so adding 1 gives the 1–12 month used by Roozh and
            // the queries.
            todayMonthG = today.get(Calendar.MONTH) + 1;
            todayDayG = today.get(Calendar.DAY_OF_MONTH);
            Roozh roozh = new Roozh();
            roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
            todayYearP = roozh.getYear();
            todayMonthP = roozh.getMonth();
            todayDayP = roozh.getDay();
            // Today's list holds the sabt entries for the Persian date, followed by that date's
            // warnings.
            listsabt = dbHelper.getAllSabt(todayYearP, todayMonthP, todayDayP);
            listsabt.addAll(dbHelper.getAllWarning(todayYearP, todayMonthP, todayDayP));
            // Tomorrow starts as today plus one day and is then wrapped. Months 1–6 allow 31 days
            // and the later months 30. For example, 6/31 gives 6/32, which becomes 7/1, and 8/30
            // gives 8/31, which becomes 9/1.
            fardam = todayMonthP;
            fardad = todayDayP + 1;
            farday = todayYearP;
            if (fardam > 6 && fardad > 30) {
                fardad = 1;
                fardam = fardam + 1;
            }
            if (fardam < 7 && fardad > 31) {
                fardad = 1;
                fardam = fardam + 1;
            }
            // This check comes after the month-length checks, so day 29 of month 12, and a leap
            // year's 12/30 that they turned into 13/1, are the cases that also advance the year.
            if (fardam > 12 || fardam == 12 && fardad > 29) {
                fardad = 1;
                fardam = 1;
                farday = farday + 1;
            }
            Log.e("notif", "doInBackground: " + fardam + ":" + fardad);
            // Tomorrow gets only sabt entries; unlike today, no warnings are appended.
            listfarda = dbHelper.getAllSabt(farday, fardam, fardad);
            // Birthdays match on Persian month and day only, with no year, so they come back every
            // year.
            listbt = dbHelper.getAllBirth(todayMonthP, todayDayP);
            listbfarda = dbHelper.getAllBirth(fardam, fardad);
            // Hadaf entries are not filtered by date.
            listhadaf =  hadafDb.getHadaf();
            // Unlike the lists above, these two queries take the Gregorian month and day.
            listm=dbHelperm.getTodayMolaghat(todayMonthG,todayDayG);
            listt=dbHelpert.gettodayTamas(todayMonthG,todayDayG);

            // The result is null. onPostExecute ignores its parameter and reads the list fields
            // instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<Data> dataArrayList) {
            super.onPostExecute(dataArrayList);
            // The user may have left the screen while the lists loaded.
            if (getActivity() == null) return;

            // Each list shows either its empty label, with no adapter, or a fresh vertical
            // adapter. Both are set either way because the view persists across resumes.
            if (listsabt.size() == 0) {
                tx1.setVisibility(View.VISIBLE);
                sabt_rc.setAdapter(null);
            } else {
                // A new adapter is built on each run rather than the old one being updated, so the
                // list always shows the latest query.
                sabtadapter = new ListAdapter(listsabt, getActivity());
                sabt_rc.setHasFixedSize(true);
                sabt_rc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                sabt_rc.setAdapter(sabtadapter);
                tx1.setVisibility(View.GONE);
            }
            if (listfarda.size() == 0) {
                tx2.setVisibility(View.VISIBLE);
                farda_rc.setAdapter(null);
            } else {
                tx2.setVisibility(View.GONE);
                fardaadapter = new ListAdapter(listfarda, getActivity());
                farda_rc.setHasFixedSize(true);
                farda_rc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                farda_rc.setAdapter(fardaadapter);
            }
            if (listbt.size() == 0) {
                tx3.setVisibility(View.VISIBLE);
                birth_rc.setAdapter(null);
            } else {
                adapter = new ListAdapter(listbt, getActivity());
                birth_rc.setHasFixedSize(true);
                birth_rc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                birth_rc.setAdapter(adapter);
                tx3.setVisibility(View.GONE);
            }
            if (listbfarda.size() == 0) {
                tx4.setVisibility(View.VISIBLE);
                fardab_rc.setAdapter(null);
            } else {
                tx4.setVisibility(View.GONE);
                fardabadapter = new ListAdapter(listbfarda, getActivity());
                fardab_rc.setHasFixedSize(true);
                fardab_rc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                fardab_rc.setAdapter(fardabadapter);
            }
            if (listhadaf.size() == 0){
                tx5.setVisibility(View.VISIBLE);
                recyclerViewh.setAdapter(null);
            }
            else {
                // Only the hadaf branch is guarded. If building or attaching its adapter throws an
                // Exception or an ExceptionInInitializerError, the message is logged and shown as
                // a toast. tx5 has already been hidden by then.
                try {
                    tx5.setVisibility(View.GONE);
                    adapterh = new HadafAdapter(listhadaf, getActivity());
                    recyclerViewh.setHasFixedSize(true);
                    recyclerViewh.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerViewh.setAdapter(adapterh);
                }catch (ExceptionInInitializerError | Exception e)
                {
                    Log.e("hadaf",e.getMessage());
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
            if (listm.size() == 0){
                tx6.setVisibility(View.VISIBLE);
                mol_rc.setAdapter(null);
            }
            else {
                // The Molaghat and Tamas lists get a layout manager and adapter like the others
                // but do not call setHasFixedSize.
                adapterm = new MolaghatAdapter(listm, getActivity());
                mol_rc.setLayoutManager(new LinearLayoutManager(getContext()
                        , LinearLayoutManager.VERTICAL, false));
                mol_rc.setAdapter(adapterm);
                tx6.setVisibility(View.GONE);
            }
            if (listt.size() == 0){
                tx7.setVisibility(View.VISIBLE);
                tamas_rc.setAdapter(null);
            }
            else {
                adaptert = new TamasAdapter(listt, getActivity());
                tamas_rc.setLayoutManager(new LinearLayoutManager(getContext()
                        , LinearLayoutManager.VERTICAL, false));
                tamas_rc.setAdapter(adaptert);
                tx7.setVisibility(View.GONE);
            }

        }
    }

}
