/*
 * Routes the launch using two preference files: "shtoken" decides whether the user is logged in,
 * and "Password_pref" holds the lock type, the pattern, and the security question and answer. With
 * a lock on, the same activity swaps its layout to the pattern or fingerprint screen. Each success
 * path calls openMain, which finishes so that back from the main tabs doesn't return to the lock.
 * The login branch also finishes, without checking the lock.
 */
package com.zalrofen.app.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

/**
 * The launcher: without a saved token the login screen; with the app lock on (Password_pref
 * "launched" 1) the pattern or the fingerprint first; then the main tabs.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferences shtoken = getSharedPreferences("shtoken", MODE_PRIVATE);
        SharedPreferences prefs = getSharedPreferences("Password_pref", MODE_PRIVATE);
        // The type is ignored unless launched is 1. Any type other than "pattern" or "finger"
        // opens the main tabs directly.
        String type = prefs.getInt("launched", 0) == 1 ? prefs.getString("type", "") : "";
        if (shtoken.getString("token", null) == null) {
            startActivity(new Intent(this, SendVerifySmsActivity.class));
            finish();
        } else if (type.equals("pattern")) {
            askPattern(prefs);
        } else if (type.equals("finger")) {
            askFinger();
        } else {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /** Draw the saved pattern to enter; "forgot" asks the saved security question instead. */
    private void askPattern(final SharedPreferences prefs) {
        // Replaces the splash layout in place; the activity stays the same.
        setContentView(R.layout.activity_get_pass);
        final PatternLockView lock = findViewById(R.id.lock);
        lock.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn pattern is converted to the library's string form and compared with
                // the saved one. With no saved "pass", the comparison against null never matches.
                if (PatternLockUtils.patternToString(lock, pattern).equals(prefs.getString("pass", null))) {
                    openMain();
                } else {
                    lock.setWrongStateColor(Color.parseColor("#e74c3c"));
                    // The wrong pattern stays shown in the error colour until the user draws
                    // again, and no attempt limit is kept.
                    lock.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Toast.makeText(SplashActivity.this, "الگو اشتباه است", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCleared() {
            }
        });
        findViewById(R.id.forget).setOnClickListener(v -> {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.getforgetpass);
            ((TextView) dialog.findViewById(R.id.porsesh)).setText(prefs.getString("forgetpo", ""));
            final EditText pasokh = dialog.findViewById(R.id.pasokh);
            dialog.findViewById(R.id.okforget).setOnClickListener(ok -> {
                // The answer must match the saved one exactly, with no trimming or case folding. A
                // missing "forgetpa" never matches.
                if (pasokh.getText().toString().equals(prefs.getString("forgetpa", null))) {
                    dialog.dismiss();
                    openMain();
                } else {
                    Toast.makeText(this, "پاسخ اشتباه است", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        });
    }

    /** Asks the system's fingerprint service; a recognised finger enters. */
    private void askFinger() {
        setContentView(R.layout.activity_finger);
        final TextView error = findViewById(R.id.tv_error);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // Passes no crypto object, flags 0 and a null handler, so the callbacks arrive on the main
        // thread.
        fingerprintManager.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                openMain();
            }

            // Called when a finger is read but not recognised; scanning goes on, so the user can
            // try again.
            @Override
            public void onAuthenticationFailed() {
                error.setText("اثر انگشت شناسایی نشد");
            }

            // Called for unrecoverable errors such as a lockout. The scan has ended and this
            // screen offers no retry, so only the system's message is shown.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                error.setText(errString);
            }
        }, null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the context so that inflation here passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
