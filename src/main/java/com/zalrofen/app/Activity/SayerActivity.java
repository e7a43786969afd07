/*
 * Shows a grid of Amoozesh items fetched through Api_sayer. onCreate gives Api_sayer the activity
 * and its progress wheel, then asks for the list. The callback installs a three-column
 * GridLayoutManager and a fresh AmoozeshAdapter on the RecyclerView. statusBar follows immediately
 * and does not wait for the result. closeb finishes the screen, and attachBaseContext wraps the
 * context with ViewPump.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.AmoozeshAdapter;
import com.zalrofen.app.Api_server.Api_sayer;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class SayerActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ProgressWheel progresscheck_sayer;
    /**
     * Api_sayer receives the activity and the progress wheel when it is created.
     */
    Api_sayer api_amoozesh;
    AmoozeshAdapter amoozeshAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayer);

        progresscheck_sayer = findViewById(R.id.progresscheck_sayer);
        recyclerView = findViewById(R.id.amoozesh_sayerrec);
        api_amoozesh = new Api_sayer(SayerActivity.this, progresscheck_sayer);

        // The RecyclerView gets its layout manager and adapter only when this callback delivers
        // the list; any later call swaps in a new adapter.
        api_amoozesh.GetListsayer(new Api_sayer.GetsayerPost() {
            @Override
            public void Listsayer(List<Amoozesh> posts) {

                recyclerView.setLayoutManager(new GridLayoutManager(SayerActivity.this, 3));
                amoozeshAdapter = new AmoozeshAdapter(posts, SayerActivity.this);
                recyclerView.setAdapter(amoozeshAdapter);
            }


        });

        // Applied as soon as the list request is issued, before any data arrives.
        statusBar();
    }

    /**
     * Finishes the screen.
     */
    public void closeb(View view) {
        finish();
    }

    /**
     * Applies only from API 23 upward. It sets a white status bar with the light-status-bar flag,
     * clears translucency and enables drawing the system bar background so the color is used.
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump's wrapper lets its interceptors handle the views this screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
