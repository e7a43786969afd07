/*
 * Confirms a drawn pattern against the one passed in the "pass" extra. On a match it saves the
 * pattern, a launched flag of 1 and the type "pattern" to "Password_pref". It then broadcasts
 * "INTENT_CLOSE" with closever 1, which makes VerifyActivity finish, and closes itself. On a
 * mismatch it shows the pattern in a red wrong state with a toast.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class VerifyPassActivity extends AppCompatActivity {
    PatternLockView mPatternLockView;
    SharedPreferences prefs;
    Bundle extra;
    String expectedPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pass);
        prefs = getSharedPreferences("Password_pref", MODE_PRIVATE);
        mPatternLockView = findViewById(R.id.pattern_lock_view);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        extra=getIntent().getExtras();
        // The caller must supply the "pass" extra. getExtras() returns null when the intent
        // carries no extras at all.
        expectedPass=extra.getString("pass");
    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // Encodes the drawn dots as a string, the same form that is later saved under "pass".
            String answer = PatternLockUtils.patternToString(mPatternLockView, pattern);
            if (answer.equals(expectedPass)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("pass", answer);
                editor.putInt("launched", 1);
                editor.putString("type", "pattern");
                editor.apply();
                // A local broadcast reaches only receivers registered in this app process.
                Intent intent = new Intent("INTENT_CLOSE").putExtra("closever",1);
                LocalBroadcastManager.getInstance(VerifyPassActivity.this).sendBroadcast(intent);
               finish();
            } else {
                // The drawn pattern stays visible in the wrong mode until the user starts another
                // attempt.
                mPatternLockView.setWrongStateColor(Color.parseColor("#e74c3c"));
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                Toast.makeText(VerifyPassActivity.this, "پترن مطابقت ندارد", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCleared() {
        }
    };
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
