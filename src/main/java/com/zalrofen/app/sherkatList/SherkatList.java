/*
 * Shows a vertical, scrolling list of insurance companies. onCreate inflates the
 * activity_sherkat_list layout, fills the mybimesh list in prepareData, then hands that list to a
 * BimeAdapter in RefreshDisplay. The mybimesh, listView and adapter fields carry the state between
 * these steps, and the steps must run in that order. attachBaseContext wraps the base context with
 * ViewPump before any view is inflated.
 */
package com.zalrofen.app.sherkatList;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.BimeType.BimeAdapter;
import com.zalrofen.app.BimeType.myBime;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class SherkatList extends AppCompatActivity {
    /**
     * Rows in display order. onCreate creates a new, empty list each time, so a recreated activity
     * rebuilds the same 30 entries instead of adding to old ones.
     */
    List<myBime> mybimesh;
    RecyclerView listView;
    BimeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sherkat_list);

        // Looked up only after setContentView, because before that findViewById has no view
        // hierarchy to search and returns null.
        listView = findViewById(R.id.custom_listView);
        mybimesh = new ArrayList<>();
        // Runs before RefreshDisplay, so the list given to the adapter already holds every entry
        // when the RecyclerView is first attached.
        prepareData();
        RefreshDisplay();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The Android framework calls this before onCreate. Wrapping the context here sends all of
        // this activity's layout inflation through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void prepareData() {

        // Each entry pairs an insurer's display name with its key
        mybimesh.add(new myBime("بیمه البرز", "alborz"));
        mybimesh.add(new myBime("بیمه آرمان", "arman"));
        mybimesh.add(new myBime("بیمه آسیا", "asia"));
        mybimesh.add(new myBime("بیمه اسماری", "asmari"));
        mybimesh.add(new myBime("بیمه آتیه", "atie"));
        mybimesh.add(new myBime("بیمه دانا", "dana"));
        mybimesh.add(new myBime("بیمه دی", "day"));
        mybimesh.add(new myBime("بیمه حافظ", "hafez"));
        mybimesh.add(new myBime("بیمه ایران", "iran"));
        mybimesh.add(new myBime("بیمه ایرانیان", "iranian"));
        mybimesh.add(new myBime("بیمه کارآفرین", "karafarin"));
        mybimesh.add(new myBime("بیمه ما", "ma"));
        mybimesh.add(new myBime("بیمه ملت", "mellatnew"));
        mybimesh.add(new myBime("بیمه میهن", "mihan"));
        mybimesh.add(new myBime("بیمه معلم", "moallem"));
        mybimesh.add(new myBime("بیمه نوین", "novin"));
        mybimesh.add(new myBime("بیمه پارسیان", "parsian"));
        mybimesh.add(new myBime("بیمه پاسارگاد", "pasargad"));
        mybimesh.add(new myBime("بیمه رازی", "razi"));
        mybimesh.add(new myBime("بیمه سامان", "saman"));
        mybimesh.add(new myBime("بیمه سینا", "sina"));
        mybimesh.add(new myBime("بیمه تعاون", "taavon"));
        mybimesh.add(new myBime("بیمه توسعه", "tosee"));
        mybimesh.add(new myBime("بیمه کوثر", "kosar"));
        mybimesh.add(new myBime("بیمه سرمد", "sarmad"));
        mybimesh.add(new myBime("بیمه تجارت نو", "tejaratno"));
        mybimesh.add(new myBime("بیمه ایران معین", "iranmoin"));
        mybimesh.add(new myBime("بیمه حکمت صبا", "saba"));

        // There are 30 entries in all. A row's position on screen is its index in this list, so
        // alborz is row 0 and bime_omid is row 29.
        mybimesh.add(new myBime("بیمه زندگی خاورمیانه", "bime_zendegi_kh"));
        mybimesh.add(new myBime("بیمه امید", "bime_omid"));

    }

    private void RefreshDisplay() {

        adapter = new BimeAdapter(this, mybimesh);
        // Vertical and not reversed, so rows appear top to bottom in the order prepareData added
        // them.
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
    }

}
