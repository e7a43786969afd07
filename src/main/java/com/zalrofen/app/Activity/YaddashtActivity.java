/*
 * onCreate only wires the views and puts TodayNoteFragment in content_frame. The full list is
 * loaded in onResume, so it is re-read each time the screen comes back to the front. The load runs
 * on a worker thread. A new AdapterYaddasht is then built on the UI thread and installed with an
 * observer that keeps the empty placeholder in step with the count.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.AdapterYaddasht;
import com.zalrofen.app.DataModel.Yaddasht;
import com.zalrofen.app.Db.YaddashtDb;
import com.zalrofen.app.Fragment.TodayNoteFragment;
import com.zalrofen.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

/**
 * Lists today's notes (TodayNoteFragment) above all notes, latest date first. The FAB opens
 * AddYaddashtActivity, which comes back here by starting a new YaddashtActivity, so this one
 * finishes when it opens the editor.
 */
public class YaddashtActivity extends AppCompatActivity {

    YaddashtDb dbHelper;
    AdapterYaddasht adapter;
    RecyclerView recyclerView;
    View lyt_no_item;
    FloatingActionButton fab;
    /**
     * Written by the worker thread in onResume and read only inside the runOnUiThread block that
     * the thread posts afterwards.
     */
    List<Yaddasht> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaddasht);

        recyclerView = findViewById(R.id.recyclerView);
        lyt_no_item = findViewById(R.id.lyt_no_item);
        fab = findViewById(R.id.fab);
        dbHelper = new YaddashtDb(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // replace also runs after a recreation, so it swaps out the fragment the manager restored
        // instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new TodayNoteFragment()).commit();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(YaddashtActivity.this, AddYaddashtActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                list = dbHelper.getAllData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter on each resume replaces the old one, and the old observer
                        // is dropped along with it.
                        adapter = new AdapterYaddasht(list, YaddashtActivity.this);
                        // The adapter deletes rows itself; the placeholder follows the count.
                        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                showNoItemView(adapter.getItemCount() == 0);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        // Set directly because registering the observer does not call onChanged
                        // for the initial data.
                        showNoItemView(list.isEmpty());
                    }
                });
            }
        }).start();
    }

    private void showNoItemView(boolean show) {
        // The list and the placeholder always have opposite visibility.
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        lyt_no_item.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void closem(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
