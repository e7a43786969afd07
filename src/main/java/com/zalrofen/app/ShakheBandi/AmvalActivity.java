/*
 * Shows three insurance types in a vertical list. onCreate builds a fresh in-memory list,
 * prepareData fills it, and RefreshDisplay hands it to a BimeAdapter that it attaches to the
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

public class AmvalActivity extends AppCompatActivity {

    RecyclerView listView;
    BimeAdapter adapter;
    /**
     * Recreated in each onCreate, so a recreated screen starts from an empty list instead of
     * adding to the old one.
     */
    List<myBime> mybimesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amval);
        listView=findViewById(R.id.amvalcustom_listView);
        mybimesh= new ArrayList<>();
        // Must run before RefreshDisplay, because the adapter is built from whatever this list
        // holds at that point.
        prepareData();
        RefreshDisplay();
    }

    private void prepareData()
    {
        // Each myBime takes a title and a second key string.
        mybimesh.add(new myBime("بیمه آتش سوزی صنعتی","sanatifire"));
        mybimesh.add(new myBime("بیمه آتش سوزی غیر صنعتی","hotelfire"));
        mybimesh.add(new myBime("بیمه آتش سوزی مسکونی","fire"));

    }

    private void RefreshDisplay()
    {
        adapter = new BimeAdapter(this,mybimesh);
        // Sets a vertical layout with reverseLayout false, so the first entry added is at the top.
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
    }


    /**
     * Wrapping the context lets ViewPump apply the default font configured in G to this screen's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
