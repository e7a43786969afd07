/*
 * Activity that builds a fixed list of six insurance types and shows it in a vertical RecyclerView
 * through BimeTypeAdapter. The adapter finishes this activity with the tapped type as its result.
 * prepareData fills the shared list before RefreshDisplay creates the adapter over it.
 */
package com.zalrofen.app.BimeType;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class BimeList extends AppCompatActivity {
    List<myBime> myBimes;
    RecyclerView listView;
    BimeTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bime_list);
        listView = findViewById(R.id.custom_listView);
        myBimes = new ArrayList<>();

        prepareData();
        RefreshDisplay();
    }

    private void prepareData() {
        // Each entry pairs a display name with a drawable resource name, which the adapter
        // resolves when it binds the row.
        myBimes.add(new myBime("بیمه زندگی", "growth"));
        myBimes.add(new myBime("بیمه اشخاص", "friendship"));
        myBimes.add(new myBime("بیمه اموال", "fire"));
        myBimes.add(new myBime("بیمه اتومبیل", "car5"));
        myBimes.add(new myBime("بیمه مسئولیت", "social_care"));
        myBimes.add(new myBime("بیمه مهندسی", "engin"));

    }

    private void RefreshDisplay() {
        adapter = new BimeTypeAdapter(BimeList.this, myBimes);
        // A vertical, non-reversed layout shows the types top to bottom in insertion order.
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}
