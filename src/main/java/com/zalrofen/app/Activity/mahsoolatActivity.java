/*
 * Registers the activity itself as the click listener for the five tiles, and onClick maps the
 * clicked view to the list activity it opens. The hub does not finish when it opens a list, so
 * back returns here.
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

import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The training hub opened by "more" on the training tab: one tile per category list.
 */
public class mahsoolatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as fields so that onClick can match the clicked view by identity.
     */
    View haftegi, rollplay, sayer, porforoosh, free;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahsoolat);

        haftegi = findViewById(R.id.txthaftegi);
        rollplay = findViewById(R.id.textView11);
        sayer = findViewById(R.id.textView12);
        porforoosh = findViewById(R.id.textView13);
        free = findViewById(R.id.textView14);
        haftegi.setOnClickListener(this);
        rollplay.setOnClickListener(this);
        sayer.setOnClickListener(this);
        porforoosh.setOnClickListener(this);
        free.setOnClickListener(this);

        statusBar();
    }

    @Override
    public void onClick(View v) {
        // Only the views registered in onCreate reach here, so free is the only one that falls to
        // the final branch, which opens ZalroFenActivity.
        Class<?> target;
        if (v == haftegi) {
            target = HaftegiActivity.class;
        } else if (v == rollplay) {
            target = RollplayActivity.class;
        } else if (v == sayer) {
            target = SayerActivity.class;
        } else if (v == porforoosh) {
            target = BizhaniActivity.class;
        } else {
            target = ZalroFenActivity.class;
        }
        startActivity(new Intent(mahsoolatActivity.this, target));
    }

    private void statusBar() {
        // Runs from API 23, where the light-status-bar flag exists. The translucent flag is added
        // and then cleared, which leaves a solid white bar with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    public void closeb(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the context so that inflation here goes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
