/*
 * Loads the goal's sales once in onCreate from TotalHadafDb and passes that list to
 * AdapterForoosh, so the activity and the adapter hold the same list. The empty-state view and the
 * RecyclerView are switched as a pair. The first state comes from the loaded list. Later states
 * come from the adapter's count whenever the adapter reports a full data change.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.AdapterForoosh;
import com.zalrofen.app.DataModel.Total;
import com.zalrofen.app.Db.TotalHadafDb;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

/**
 * Lists the sales recorded for one goal (int extra "idHadaf"), latest first. A row's menu deletes
 * a sale; HadafListActivity recomputes its sums when it resumes.
 */
public class ForooshActivity extends AppCompatActivity {

    TotalHadafDb dbHelper;
    AdapterForoosh adapter;
    RecyclerView forooshRec;
    View lyt_no_item;
    List<Total> list;
    int idHadaf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foroosh);

        forooshRec = findViewById(R.id.forooshRec);
        lyt_no_item = findViewById(R.id.lyt_no_item);
        // A missing extra gives goal id 0, which is queried like any other id.
        idHadaf = getIntent().getIntExtra("idHadaf", 0);
        dbHelper = new TotalHadafDb(this);

        list = dbHelper.getForoosh(idHadaf);
        adapter = new AdapterForoosh(list, this);
        // Only onChanged is overridden, so the placeholder follows full data-set change
        // notifications, not item-range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showNoItemView(adapter.getItemCount() == 0);
            }
        });
        forooshRec.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        forooshRec.setAdapter(adapter);
        // Set here as well because registering the observer does not fire it for the initial data.
        showNoItemView(list.isEmpty());
    }

    private void showNoItemView(boolean show) {
        forooshRec.setVisibility(show ? View.GONE : View.VISIBLE);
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
