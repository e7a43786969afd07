/*
 * Shows five insurance types through a RecyclerView. onCreate sets the layout, makes an empty list
 * and fills it with prepareData. RefreshDisplay then binds the list to a new BimeAdapter under a
 * vertical LinearLayoutManager.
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

public class MasooliyatActivity extends AppCompatActivity {

    RecyclerView listView;
    BimeAdapter adapter;
    /**
     * Reassigned to a new list on each onCreate, so recreating the activity does not double the
     * entries.
     */
    List<myBime> mybimesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masooliyat);
        listView=findViewById(R.id.masooliyatcustom_listView);
        mybimesh= new ArrayList<>();
        // prepareData must come first, since RefreshDisplay reads mybimesh when it constructs the
        // adapter.
        prepareData();
        RefreshDisplay();
    }

    private void prepareData()
    {
        // Five fixed entries; each myBime takes a title followed by a key string.
        mybimesh.add(new myBime("بیمه مدنی کارفرما در مقابل کارگر","karfarma"));
        mybimesh.add(new myBime("بیمه مدنی تولیدکنندگان در مقابل مصرف کنندگان","tolidkonande"));
        mybimesh.add(new myBime("بیمه مدنی حرفه ای","madanih"));
        mybimesh.add(new myBime("بیمه مدنی عمومی","madanim"));
        mybimesh.add(new myBime("بیمه آسانسور","elevator"));
    }

    private void RefreshDisplay()
    {
        // Builds a new adapter on each call over the current list contents.
        adapter = new BimeAdapter(this,mybimesh);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
    }

    /**
     * The ViewPump wrapper lets the default font configured in G apply to this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
