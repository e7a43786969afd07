/*
 * Lists eight insurance types on one screen. onCreate first creates an empty list, then
 * prepareData adds the fixed entries. RefreshDisplay then builds a BimeAdapter over that list and
 * attaches it, with a vertical layout manager, to the RecyclerView found in activity_ashkhas.
 */
package com.zalrofen.app.ShakheBandi;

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

public class AshkhasActivity extends AppCompatActivity {

    RecyclerView listView;
    BimeAdapter adapter;
    /**
     * Shared between prepareData and the adapter; the adapter receives this same list reference.
     */
    List<myBime> mybimesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ashkhas);
        listView=findViewById(R.id.ashkhascustom_listView);
        mybimesh= new ArrayList<>();
        // Order matters: if RefreshDisplay ran first, the adapter would be built from the
        // still-empty list.
        prepareData();
        RefreshDisplay();
    }

    private void prepareData()
    {
        // Eight entries in a fixed order. Each pairs a title with a second key string; changing
        // the order here changes their position in the list.
        mybimesh.add(new myBime("بیمه حوادث","sales"));
        mybimesh.add(new myBime("بیمه درمان تکمیلی","heart_rate"));
        mybimesh.add(new myBime("بیمه مسافرتی","travel"));
        mybimesh.add(new myBime("بیمه عمر مانده بدهکار انفرادی","mandefardi"));
        mybimesh.add(new myBime("بیمه عمر مانده بدهکار گروهی","mandeghorohi"));
        mybimesh.add(new myBime("بیمه عمر و حوادث کارکنان دولت","dowlat"));
        mybimesh.add(new myBime("بیمه عمر زمانی گروهی","zamanigh"));
        mybimesh.add(new myBime("بیمه عمر زمانی انفرادی","zamanifardi"));
    }

    private void RefreshDisplay()
    {
        adapter = new BimeAdapter(this,mybimesh);
        // The layout manager is set before the adapter; reverseLayout is false, so the order is
        // top to bottom.
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
    }

    /**
     * Wraps the base context with ViewPump so the default font set in G reaches this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
