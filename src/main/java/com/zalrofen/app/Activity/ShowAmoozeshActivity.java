/*
 * Lists downloadable items for one entry whose "id" arrives in the launching Intent. Api_dwonload
 * is given the progress wheel and the id, and once it delivers the list through its callback the
 * RecyclerView gets a vertical layout and an Adapterdonlwoad built from the list and the Intent's
 * "cover" extra.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.AdaperDownload.Adapterdonlwoad;
import com.zalrofen.app.AdaperDownload.Api_dwonload;
import com.zalrofen.app.DataModel.Download;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class ShowAmoozeshActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Api_dwonload api_dwonload;
    ProgressWheel progress_wheel;
    Adapterdonlwoad adapterdonlwoad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_amoozesh);
        statusBar();

        recyclerView = findViewById(R.id.recyclerviewdownload);
        progress_wheel = findViewById(R.id.progress_wheel);


        final Intent intent = getIntent();
        // May be null if the extra is missing; it is passed on unchanged.
        String id = intent.getStringExtra("id");

        // The progress wheel is handed over here; this activity does not show or hide it itself.
        api_dwonload = new Api_dwonload(ShowAmoozeshActivity.this, progress_wheel);
        api_dwonload.GetDwonload(new Api_dwonload.GetPostdownload() {
            @Override
            public void Listprice(List<Download> listdown) {
                // The layout manager and adapter are set only inside the callback, so the list
                // stays empty until the data arrives.
                recyclerView.setLayoutManager(new LinearLayoutManager(ShowAmoozeshActivity.this));
                // The activity is passed twice, filling both of the adapter's context and activity
                // parameters.
                adapterdonlwoad = new Adapterdonlwoad(ShowAmoozeshActivity.this, ShowAmoozeshActivity.this, listdown, intent.getStringExtra("cover"));
                recyclerView.setAdapter(adapterdonlwoad);

            }
        },id);

    }

    /**
     * Same steps as in SettingActivity, but the status bar color ends up white instead of
     * transparent.
     */
    private void statusBar() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);


        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets ViewPump intercept layout inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Closes the screen; the View argument is unused.
     */
    public void closem(View view) {
        finish();
    }
}
