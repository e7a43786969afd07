/*
 * Displays four insurance types. onCreate inflates activity_bime_zendegi, creates an empty list
 * and fills it in prepareData. RefreshDisplay then wraps that list in a BimeAdapter shown through
 * a vertical RecyclerView.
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

public class BimeZendegiActivity extends AppCompatActivity {

    RecyclerView listView;
    BimeAdapter adapter;
    /**
     * A new list is made in each onCreate, so the entries are added once per screen instance.
     */
    List<myBime> mybimesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bime_zendegi);
        listView=findViewById(R.id.zendegicustom_listView);
        mybimesh= new ArrayList<>();
        // Runs before RefreshDisplay so the adapter is built from the filled list.
        prepareData();
        RefreshDisplay();
    }

    private void prepareData()
    {
        // Four entries, each a title plus a second key string; the first one added sits at the
        // top.
        mybimesh.add(new myBime("بیمه عمر","omr"));
        mybimesh.add(new myBime("بیمه زنان خانه دار","homewoman"));
        mybimesh.add(new myBime("بیمه تحصیل فرزندان","tahsilf"));
        mybimesh.add(new myBime("بیمه سپرده زندگی","finances"));
    }

    private void RefreshDisplay()
    {
        adapter = new BimeAdapter(this,mybimesh);
        // Vertical, not reversed, so the list runs top to bottom in insertion order.
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
    }


    /**
     * ViewPump wraps the context so inflated views pick up the font configured in G.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
