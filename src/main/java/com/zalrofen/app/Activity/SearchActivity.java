/*
 * Shows a live-filtered list of records from DbHelper. Each change in the search text builds a
 * WHERE clause that matches the text anywhere in name, bimeType, bimeShakhe or mobile, and asks
 * getData to load matches into the shared list. The ListAdapter is then told to redraw. The
 * adapter was built on that same list object, so results appear only through changes made to that
 * object.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.ListAdapter;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    ImageView back;
    Context context;
    RecyclerView recyclerView;
    SearchView search;
    DbHelper dbHelper;
    /**
     * Shared with the adapter created in onCreate; reassigning this field would leave the adapter
     * showing the old list.
     */
    ArrayList<Data> list = new ArrayList<>();
    ListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        statusBar();
        context = this;
        back = findViewById(R.id.imageView2);
        recyclerView = findViewById(R.id.recSearch);
        search = findViewById(R.id.searchView);
        dbHelper = new DbHelper(this);


        // Keeps the keyboard closed when the screen opens, even though the search field requests
        // focus below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        adapter = new ListAdapter(list, SearchActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        search.requestFocus();
        // Keeps the field expanded as a text box instead of collapsing it to an icon.
        search.setIconifiedByDefault(false);
        // Right gravity suits the right-to-left hint text.
        search.setGravity(Gravity.RIGHT);
        search.setQueryHint("نام یا موبایل یا نوع و شاخه...");
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because results already follow every keystroke;
                // returning false leaves the default SearchView behaviour in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Escape quotes so the typed text stays inside the SQL string literals
                String escaped = newText.replace("'", "''");

                // For example, typing O'Neil becomes O''Neil, giving name LIKE '%O''Neil%' OR ...
                // over all four columns. Empty text gives LIKE '%%', which matches any row whose
                // column is not null.
                dbHelper.getData(list, "name LIKE '%" + escaped + "%' OR bimeType LIKE '%" + escaped + "%' OR bimeShakhe LIKE '%" + escaped + "%' OR mobile LIKE '%" + escaped + "%'");
                // The whole set is refreshed because the number of matches can change arbitrarily
                // between keystrokes.
                adapter.notifyDataSetChanged();

                return false;
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation, such as for fonts, in
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * On API 23 and above, gives a white status bar with dark icons. The translucent flag is added
     * and then cleared, so the window itself draws the status bar colour.
     */
    private void statusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);

        }
    }

}
