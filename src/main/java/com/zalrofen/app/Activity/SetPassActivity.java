/*
 * First step of setting a pattern lock. On creation, a dialog asks for a recovery question and
 * answer, which are saved in the Password_pref preferences as forgetpo and forgetpa when the OK
 * text is tapped. Each completed pattern is turned into its string form and passed as the "pass"
 * extra to VerifyPassActivity for confirmation. An "INTENT_CLOSE" broadcast with closever equal to
 * 1 finishes this screen. The receiver is unregistered in onDestroy.
 */
package com.zalrofen.app.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class SetPassActivity extends AppCompatActivity {
    /**
     * Lets a later screen close this one by sending closever equal to 1; other values, or no
     * extra, are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int closever = intent.getIntExtra("closever", 0);
            if (closever == 1) {
                finish();
            }
        }
    };

    PatternLockView mPatternLockView;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass);

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.setforgetpass);
        EditText porsesh = dialog.findViewById(R.id.porsesh);
        EditText pasokh = dialog.findViewById(R.id.pasokh);

        TextView ok = dialog.findViewById(R.id.okforget);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are saved as typed, even when empty. apply writes in the background
                // without blocking the click.
                prefs = getSharedPreferences("Password_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("forgetpo", porsesh.getText().toString());
                editor.putString("forgetpa", pasokh.getText().toString());
                editor.apply();
                dialog.dismiss();
            }
        });
        dialog.show();
        // Registered after the dialog is shown; onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter("INTENT_CLOSE"));
        mPatternLockView = findViewById(R.id.pattern_lock_view);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);

    }

    /**
     * Only completion acts; start, progress and clear are ignored.
     */
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {


            Intent i = new Intent(SetPassActivity.this, VerifyPassActivity.class);
            // PatternLockUtils encodes the dot list as a string using this view's layout, so
            // VerifyPassActivity can compare attempts.
            i.putExtra("pass", PatternLockUtils.patternToString(mPatternLockView, pattern));
            // Each completed pattern starts a new VerifyPassActivity, and this activity stays open
            // beneath it.
            startActivity(i);

        }

        @Override
        public void onCleared() {

        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

}
