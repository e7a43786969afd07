/*
 * Shows the Yaddasht notes stored for today's Gregorian month and day, or a no-notes layout when
 * there are none. onCreateView binds the views, opens the database helper and fixes today's date.
 * Each onResume queries on a new thread and then switches to the UI thread to show either the list
 * or the empty layout.
 */
package com.zalrofen.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.AdapterYaddasht;
import com.zalrofen.app.DataModel.Yaddasht;
import com.zalrofen.app.Db.YaddashtDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import java.util.ArrayList;
import java.util.Calendar;

public class TodayNoteFragment extends Fragment {

    RecyclerView mol_rc;
    View lyt_no_item;
    AdapterYaddasht adapter;

    Calendar today;
    int todayDayG, todayMonthG, todayYearG, todayDayP, todayMonthP, todayYearP;
    ArrayList<Yaddasht> list;
    YaddashtDb dbHelper;


    public TodayNoteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_today_note, container, false);
        lyt_no_item = view.findViewById(R.id.lyt_no_note);
        mol_rc = view.findViewById(R.id.mol_rc);

        list = new ArrayList<>();
        dbHelper = new YaddashtDb(getContext());

        // Today is computed once, when the view is created; later resumes reuse these values.
        today = Calendar.getInstance();
        todayYearG = today.get(Calendar.YEAR);
        todayMonthG = today.get(Calendar.MONTH) + 1;
        todayDayG = today.get(Calendar.DAY_OF_MONTH);
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP = roozh.getYear();
        todayMonthP = roozh.getMonth();
        todayDayP = roozh.getDay();
        return view;
    }


    @Override
    public void onResume() {
        // Each resume starts its own thread, so the database read stays off the UI thread.
        new Thread(new Runnable() {
            public void run() {
                // The query uses the Gregorian month and day and replaces the list field, which
                // the UI runnable below then reads.
                list = dbHelper.getTodayYaddasht(todayMonthG, todayDayG);
                // List and view changes must happen on the UI thread. If the fragment has no
                // activity by then, the user has left and there is nothing to show.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        //refresh
                        if (list.size() == 0) {
                            showNoItemView(true);
                        } else {
                            // A fresh adapter is attached on every non-empty load, so the list
                            // matches the latest query.
                            adapter = new AdapterYaddasht(list, getActivity());
                            mol_rc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            mol_rc.setAdapter(adapter);
                            showNoItemView(false);
                        }
                    }
                });
            }
        }).start();
        super.onResume();
    }

    /**
     * Makes exactly one of the list and the no-notes layout visible: true shows the layout, false
     * shows the list.
     */
    private void showNoItemView(boolean value) {
        if (value) {
            mol_rc.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            mol_rc.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

}
