/*
 * Shows the same vertical list of insurance companies as SherkatList, with one extra broker row at
 * the top. It uses the same layout and adapter, and onCreate follows the same sequence: set the
 * content view, find the RecyclerView, fill mybimesh in prepareData, and only then build the
 * BimeAdapter in RefreshDisplay. Because of that order, the adapter receives the complete list.
 * attachBaseContext wraps the context with ViewPump before inflation.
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

public class sherkatListReg extends AppCompatActivity {
    /**
     * Replaced by a new, empty list on each onCreate, so it holds exactly 31 entries and does not
     * grow across recreation.
     */
    List<myBime> mybimesh;
    RecyclerView listView;
    BimeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sherkat_list);

        // Must follow setContentView, because the RecyclerView only exists once the layout has
        // been inflated. Called earlier, findViewById returns null.
        listView = findViewById(R.id.custom_listView);
        mybimesh = new ArrayList<>();
        prepareData();
        RefreshDisplay();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void prepareData() {

        // Same insurers as SherkatList, with the broker entry first
        mybimesh.add(new myBime("کارگزار بیمه", "kargozar"));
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

        // Each activity builds its own copy of the insurer entries, so adding or removing an
        // insurer in one list leaves the other unchanged.
        mybimesh.add(new myBime("بیمه تجارت نو", "tejaratno"));
        mybimesh.add(new myBime("بیمه ایران معین", "iranmoin"));
        mybimesh.add(new myBime("بیمه حکمت صبا", "saba"));
        mybimesh.add(new myBime("بیمه زندگی خاورمیانه", "bime_zendegi_kh"));
        mybimesh.add(new myBime("بیمه امید", "bime_omid"));
    }

    private void RefreshDisplay() {

        adapter = new BimeAdapter(this, mybimesh);
        // Vertical and not reversed, so the broker row shows at the top, followed by the insurers
        // in insertion order.
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
    }

}
