/*
 * One search screen serves two tables, chosen by the "search" intent extra. "tamas" pairs TamasDb
 * with TamasAdapter, and "molaghat" pairs MolaghatDb with MolaghatAdapter. onCreate creates only
 * the chosen pair and binds its adapter. The query listener then checks the same extra on every
 * keystroke to search name and mobile in that table. Empty text clears the list, so nothing is
 * shown until something is typed.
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

import com.zalrofen.app.Adapter.MolaghatAdapter;
import com.zalrofen.app.Adapter.TamasAdapter;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class SearchMolaghatActivity extends AppCompatActivity {

    MolaghatAdapter adapter;
    TamasAdapter tamasAdapter;
    ImageView back;
    Context context;
    RecyclerView recyclerView;
    SearchView search;
    Bundle extra;

    /**
     * Only the database matching the "search" extra is created; the other stays null. The listener
     * only touches the one that exists.
     */
    TamasDb tamasdb;
    MolaghatDb dbHelper;

    /**
     * Each list is shared with its adapter, which reads results only from that same object.
     */
    List<Molaghat> molaghatList = new ArrayList<>();
    List<Tamas> tamasList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_molaghat);
        statusBar();

        extra = getIntent().getExtras();
        back = findViewById(R.id.imageView2);
        recyclerView = findViewById(R.id.recSearch);
        search = findViewById(R.id.searchView);
        // Without extras, no adapter is attached and the listener below does nothing, so the list
        // stays blank.
        if (extra != null){
            if (extra.getString("search").equals("tamas")){
                tamasdb = new TamasDb(SearchMolaghatActivity.this);
                tamasAdapter = new TamasAdapter(tamasList,SearchMolaghatActivity.this);
                recyclerView.setAdapter(tamasAdapter);
            }else if (extra.getString("search").equals("molaghat")){
                dbHelper = new MolaghatDb(this);
                adapter = new MolaghatAdapter(molaghatList,this);
                recyclerView.setAdapter(adapter);
            }
        }

        // Set in every case, even when no adapter was attached above.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));



        search.requestFocus();
        search.setIconifiedByDefault(false);
        search.setGravity(Gravity.RIGHT);
        search.setQueryHint("نام یا شماره همراه ...");
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Repeats onCreate's choice so each keystroke uses the database and adapter that
                // were actually created.
                if (extra != null){
                    // Escape quotes so the typed text stays inside the SQL string literals
                    String escaped = newText.replace("'", "''");

                    if (extra.getString("search").equals("tamas")){

                        // Typing 0912 gives name LIKE '%0912%' OR mobile LIKE '%0912%'.
                        tamasdb.getData(tamasList,"name LIKE '%" + escaped + "%' OR mobile LIKE '%" + escaped + "%'");
                        tamasAdapter.notifyDataSetChanged();
                        // Empty text would produce LIKE '%%' and list every row with a name or
                        // mobile. The list is emptied right after loading and redrawn again.
                        if (newText.isEmpty()){
                            tamasList.clear();
                            tamasAdapter.notifyDataSetChanged();
                        }
                    }else if (extra.getString("search").equals("molaghat")){

                        dbHelper.getData(molaghatList,"name LIKE '%" + escaped + "%' OR mobile LIKE '%" + escaped + "%'");
                        adapter.notifyDataSetChanged();
                        if (newText.isEmpty()){
                            molaghatList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMolaghatActivity.this.finish();
            }
        });

    }

    /**
     * Same status bar setup as the other search screen, but with a transparent colour, so the
     * layout behind it shows through under dark icons.
     */
    private void statusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
