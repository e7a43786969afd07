/*
 * Shows a single-column list of Amoozesh items fetched through Api_Porforoosh. onCreate inflates
 * the layout, gives the activity and progress wheel to the API helper and registers a callback.
 * The layout manager and AmoozeshListAdapter are attached only when that callback delivers its
 * list, so the RecyclerView stays empty until then. statusBar then turns the status bar white with
 * dark icons, and closeb ends the screen.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.AmoozeshListAdapter;
import com.zalrofen.app.Api_server.Api_Porforoosh;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class BizhaniActivity extends AppCompatActivity {

    ProgressWheel progresscheck_bizhani;
    Api_Porforoosh api_amoozesh;
    RecyclerView recyclerView;
    AmoozeshListAdapter amoozeshAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bizhani);

        progresscheck_bizhani=findViewById(R.id.progresscheck_bizhani);
        recyclerView=findViewById(R.id.amoozesh_bizhanirec);
        api_amoozesh=new Api_Porforoosh(BizhaniActivity.this,progresscheck_bizhani);
        api_amoozesh.GetListPorforoosh(new Api_Porforoosh.GetPorforooshPost() {
            @Override
            public void ListPorforoosh(final ArrayList<Amoozesh> data) {
                // A span count of 1 lays the items out as one column. Because manager and adapter
                // are both set here, each delivery replaces them together.
                recyclerView.setLayoutManager(new GridLayoutManager(BizhaniActivity.this,1));
                amoozeshAdapter=new AmoozeshListAdapter(data,BizhaniActivity.this);
                recyclerView.setAdapter(amoozeshAdapter);
            }
        });
        statusBar();
    }
    private void statusBar() {
        // The check is strictly greater than LOLLIPOP, so API 21 itself keeps the default bar.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = BizhaniActivity.this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The light-status-bar flag draws dark icons so they stay visible on the white bar.
            // This call replaces any earlier system UI visibility flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The colour applies only because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
            // FLAG_TRANSLUCENT_STATUS was cleared just above.
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * It is public and takes a single View, the signature an android:onClick layout attribute
     * requires.
     */
    public void closeb(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
