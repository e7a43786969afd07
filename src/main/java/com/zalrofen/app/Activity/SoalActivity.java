/*
 * Shows the static layout activity_soal. closefinish finishes the screen, and ViewPump wraps the
 * base context so that inflation passes through its interceptors.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Frequently asked questions: a static page.
 */
public class SoalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soal);
    }

    public void closefinish(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
