/*
 * Lists two insurance types, the shortest of these screens. onCreate makes an empty list,
 * prepareData adds both entries, and RefreshDisplay binds the list to a BimeAdapter on a vertical
 * RecyclerView.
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

public class OtomobilActivity extends AppCompatActivity {

    RecyclerView listView;
    BimeAdapter adapter;
    /**
     * Created in onCreate before use; prepareData and the adapter both work on this one list.
     */
    List<myBime> mybimesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otomobil);
        listView=findViewById(R.id.otomobilcustom_listView);
        mybimesh= new ArrayList<>();
        prepareData();
        // Runs after prepareData so the adapter gets both entries from the start.
        RefreshDisplay();
    }

    private void prepareData()
    {
        // Each entry pairs a title with a key string; two are added, in this order.
        mybimesh.add(new myBime("بیمه شخص ثالث","crashsales"));
        mybimesh.add(new myBime("بیمه بدنه","badane2"));
    }

    private void RefreshDisplay()
    {
        adapter = new BimeAdapter(this,mybimesh);
        // Vertical and not reversed, so the first entry is shown on top.
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
    }

    /**
     * Wraps the context with ViewPump so the font set in G applies here.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
