/*
 * Lists, one per row, the Amoozesh items requested with the token stored on the device. onCreate
 * styles the status bar first, then reads the token from the "shtoken" preferences and passes it,
 * with the progress wheel, to Api_payedAmoozesh. The callback is typed as
 * Api_Amoozesh.GetAmoozeshPost, and only inside it does the RecyclerView get its layout manager
 * and adapter, so the list is empty until it fires.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.AmoozeshListAdapter;
import com.zalrofen.app.Api_server.Api_Amoozesh;
import com.zalrofen.app.Api_server.Api_payedAmoozesh;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class BoughtAmoozeshActivity extends AppCompatActivity {


    ProgressWheel progresscheck_bought;
    RecyclerView rec2;
    AmoozeshListAdapter amoozeshAdapter;
    Api_payedAmoozesh api_amoozesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_amoozesh);
        statusBar();

        // The file name here must match wherever the token is saved, or the lookup finds nothing.
        SharedPreferences prefs = this.getSharedPreferences(
                "shtoken", Context.MODE_PRIVATE);
         // This yields null when no "token" entry exists, and that null is passed to the API
         // helper unchanged.
         String token = prefs.getString("token", null);

        progresscheck_bought=findViewById(R.id.progresscheck_bought);
        rec2=findViewById(R.id.boughtAmoozesh);
        // The token is fixed at construction, so a token saved after this point is not seen by
        // this screen.
        api_amoozesh=new Api_payedAmoozesh(BoughtAmoozeshActivity.this,token,progresscheck_bought);
        api_amoozesh.GetListAmoozesh(new Api_Amoozesh.GetAmoozeshPost() {
            @Override
            public void ListAmoozesh(ArrayList<Amoozesh> data) {
                // A span count of 1 gives a single column. Each callback call rebuilds both the
                // layout manager and the adapter from the delivered list.
                rec2.setLayoutManager(new GridLayoutManager(BoughtAmoozeshActivity.this,1));
                amoozeshAdapter=new AmoozeshListAdapter(data,BoughtAmoozeshActivity.this);
                rec2.setAdapter(amoozeshAdapter);
            }
        });

    }

    /**
     * It is public and takes a single View, the form an android:onClick layout attribute needs.
     */
    public void closeb(View view) {
        finish();
    }

    private void statusBar() {
        // The check is strictly greater than LOLLIPOP, so devices on API 21 skip the styling.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = BoughtAmoozeshActivity.this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Dark icons keep the status bar readable once it turns white. This call overwrites
            // any earlier system UI visibility flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Setting the colour works only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added and
            // FLAG_TRANSLUCENT_STATUS cleared, as done just above.
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the context so views this activity inflates pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
