package com.zalrofen.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The launcher: without a saved token the login screen, otherwise the main tabs.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferences shtoken = getSharedPreferences("shtoken", MODE_PRIVATE);
        if (shtoken.getString("token", null) == null) {
            startActivity(new Intent(this, SendVerifySmsActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
