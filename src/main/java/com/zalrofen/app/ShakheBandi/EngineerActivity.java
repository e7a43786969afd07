/*
 * Presents five insurance types in a vertical RecyclerView. onCreate creates an empty list,
 * prepareData adds the fixed entries, and RefreshDisplay builds a BimeAdapter over that same list
 * and attaches it. The two helpers share state only through the mybimesh and adapter fields.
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

public class EngineerActivity extends AppCompatActivity {

    RecyclerView listView;
    BimeAdapter adapter;
    /**
     * Created fresh in onCreate before prepareData touches it; calling prepareData earlier would
     * hit a null list.
     */
    List<myBime> mybimesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer);
        listView=findViewById(R.id.engineercustom_listView);
        mybimesh= new ArrayList<>();
        prepareData();
        // Builds the adapter only after the list is filled, so it starts with all five entries.
        RefreshDisplay();
    }

    private void prepareData()
    {
        // Each myBime gets a title and a key string; five are added in fixed order.
        mybimesh.add(new myBime("بیمه تمام خطر پیمانکاران","khatarpeymankar"));
        mybimesh.add(new myBime("بیمه تمام خطر نصب","industrial"));
        mybimesh.add(new myBime("بیمه جامع پروژه","golden_gate"));
        mybimesh.add(new myBime("بیمه ماشین آلات پیمانکاران","excavator"));
        mybimesh.add(new myBime("بیمه شکست ماشین آلات","trucking"));
    }

    private void RefreshDisplay()
    {
        adapter = new BimeAdapter(this,mybimesh);
        // Vertical, and reverseLayout is false, so the first entry is shown at the top.
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
    }


    /**
     * Wrapping with ViewPump applies the default font from G to this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
