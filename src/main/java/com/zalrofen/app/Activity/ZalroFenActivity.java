/*
 * Shows a single-column list of Amoozesh items requested through Api_Free.GetListFree. It inflates
 * the activity_bime_bidar layout and reuses the Api_Porforoosh.GetPorforooshPost callback type.
 * The progress wheel goes to the helper at construction, and the RecyclerView is wired to an
 * AmoozeshListAdapter only once the callback hands over the list. The status bar is then styled
 * white, and closeb finishes the activity.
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
import com.zalrofen.app.Api_server.Api_Free;
import com.zalrofen.app.Api_server.Api_Porforoosh;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class ZalroFenActivity extends AppCompatActivity {

    ProgressWheel progresscheck_zalrofen;
    Api_Free api_amoozesh;
    RecyclerView recyclerView;
    AmoozeshListAdapter amoozeshAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bime_bidar);

        progresscheck_zalrofen=findViewById(R.id.progresscheck_zalrofen);
        // The RecyclerView id has to exist in activity_bime_bidar, or findViewById returns null
        // and the callback fails on it.
        recyclerView=findViewById(R.id.amoozesh_bimebidarrec);
        api_amoozesh=new Api_Free(ZalroFenActivity.this,progresscheck_zalrofen);
        api_amoozesh.GetListFree(new Api_Porforoosh.GetPorforooshPost() {
            @Override
            public void ListPorforoosh(final ArrayList<Amoozesh> data) {
                // A GridLayoutManager with span count 1 behaves as a vertical list. It is created
                // per delivery, together with a fresh adapter.
                recyclerView.setLayoutManager(new GridLayoutManager(ZalroFenActivity.this,1));
                amoozeshAdapter=new AmoozeshListAdapter(data,ZalroFenActivity.this);
                recyclerView.setAdapter(amoozeshAdapter);
            }
        });
        statusBar();
    }

    private void statusBar() {
        // The check is strictly greater than LOLLIPOP, so API 21 keeps the system default.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = ZalroFenActivity.this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The light flag switches the status bar icons to dark to contrast with white. It
            // replaces, rather than adds to, the current visibility flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The white colour shows only because bar backgrounds are drawn and the translucent
            // flag was cleared just above.
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * The single View parameter matches what an android:onClick attribute calls.
     */
    public void closeb(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context lets ViewPump intercept view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
