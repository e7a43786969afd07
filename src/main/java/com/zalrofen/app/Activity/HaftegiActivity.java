/*
 * Fetches a list of Amoozesh items through Api_Haftegi and shows them in a three-column grid.
 * onCreate builds the Api_Haftegi with this activity and the progress wheel, then requests the
 * list. The callback sets the grid layout manager and attaches a new AmoozeshAdapter built from
 * the returned items.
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
import com.zalrofen.app.Api_server.Api_Haftegi;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class HaftegiActivity extends AppCompatActivity {

    AmoozeshAdapter amoozeshAdapter;
    RecyclerView recyclerView;

    ProgressWheel progresscheck_rollplay;
    Api_Haftegi api_amoozesh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haftegi);

        progresscheck_rollplay = findViewById(R.id.progresscheck_rollplay);
        recyclerView = findViewById(R.id.amoozesh_rollplayrec);

        // The progress wheel is handed to Api_Haftegi. This class never changes its visibility
        // itself.
        api_amoozesh = new Api_Haftegi(HaftegiActivity.this,progresscheck_rollplay);
        api_amoozesh.GetListHaftegi(new Api_Haftegi.GetHaftegiPost() {
            @Override
            public void ListHaftegi(List<Amoozesh> listAmoozesh) {

                // Three columns per row, so for example 7 items lay out as rows of 3, 3 and 1.
                recyclerView.setLayoutManager(new GridLayoutManager(HaftegiActivity.this,3));
                amoozeshAdapter = new AmoozeshAdapter(listAmoozesh,HaftegiActivity.this);
                recyclerView.setAdapter(amoozeshAdapter);
            }
        });


        // Runs after the request has started; only setContentView needs to come before it.
        statusBar();
    }

    private void statusBar(){

        // Limited to API 23 (M) and up, where the dark-icon flag exists. Lower versions keep the
        // theme's status bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);

        }
    }

    /**
     * Its signature fits a layout onClick attribute; it only finishes the activity.
     */
    public void closeb(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so inflated views pass through ViewPump's configured
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
