/*
 * Shows and edits app settings kept in two SharedPreferences files: "Password_pref" holds the app
 * lock (int "launched" and string "type") and "shtoken" holds three on/off ints plus five SMS text
 * templates. onCreate reads the stored values and sets each switch and its status label, then
 * attaches the listeners, so that setting the first state does not fire them. Turning the lock on
 * opens a chooser dialog that either hands off to SetPassActivity or saves a fingerprint lock
 * after device checks, and onResume re-reads the lock flag on return. Each SMS method opens an
 * editor dialog bound to one stored string.
 */
package com.zalrofen.app.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SettingActivity extends AppCompatActivity {

    /**
     * Each switch is paired with the TextView in the same position of the next declaration, and
     * every handler updates both together.
     */
    Switch lock_switch, turnoffname_switch, turnoffnamayande_switch, mute_switch;
    /**
     * Cached pref values, all using 1 for on and 0 for off; any other stored value leaves the
     * matching switch and label as the layout inflated them.
     */
    int launch, name, namayande, mute;
    SharedPreferences prefs, sharedPreferences;
    TextView lock_tv, namestatus_tv, namayandestatus_tv, mute_tv;
    /**
     * Request code that onRequestPermissionsResult compares against.
     */
    private static final int REQ_PERM_CODE = 12;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        statusBar();

        // Holds the three toggles and the SMS templates; the toggles default to 1, so a fresh
        // install shows them all on.
        sharedPreferences = getSharedPreferences("shtoken", MODE_PRIVATE);

        // Lock settings; "launched" defaults to 0, so the lock starts off.
        prefs = getSharedPreferences("Password_pref", MODE_PRIVATE);
        launch = prefs.getInt("launched", 0);

        name = sharedPreferences.getInt("turnoffname", 1);
        namayande = sharedPreferences.getInt("turnoffnamayande", 1);
        mute = sharedPreferences.getInt("mute", 1);

        lock_switch = findViewById(R.id.lock_switch);
        lock_tv = findViewById(R.id.lock_status);

        turnoffname_switch = findViewById(R.id.turnoffname_switch);
        namestatus_tv = findViewById(R.id.name_status);

        turnoffnamayande_switch = findViewById(R.id.turnoffname_switch2);
        namayandestatus_tv = findViewById(R.id.name_status2);

        mute_switch = findViewById(R.id.mute_switch);
        mute_tv = findViewById(R.id.mute_status);

        if (launch == 1) {
            lock_switch.setChecked(true);
            lock_tv.setText("فعال شده");

        } else if (launch == 0) {
            lock_tv.setText("غیر فعال");
            lock_switch.setChecked(false);
        }

        if (name == 1) {
            turnoffname_switch.setChecked(true);
            namestatus_tv.setText("فعال شده");

        } else if (name == 0) {
            namestatus_tv.setText("غیر فعال");
            turnoffname_switch.setChecked(false);
        }

        if (namayande == 1) {
            turnoffnamayande_switch.setChecked(true);
            namayandestatus_tv.setText("فعال شده");

        } else if (namayande == 0) {
            namayandestatus_tv.setText("غیر فعال");
            turnoffnamayande_switch.setChecked(false);
        }

        if (mute == 1) {
            mute_switch.setChecked(true);
            mute_tv.setText("فعال شده");

        } else if (mute == 0) {
            mute_tv.setText("غیر فعال");
            mute_switch.setChecked(false);
        }


        // CompoundButton calls this only when the checked state actually changes, including
        // changes made in code with setChecked; the cancel listener and onResume rely on that.
        lock_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {

                    // A new dialog is built on each switch-on, so the listeners below never
                    // outlive one attempt.
                    final Dialog dialog = new Dialog(SettingActivity.this);
                    dialog.setContentView(R.layout.dialogsetpass);
                    // Must run after setContentView so the window exists to resize.
                    changeDialogSize(dialog);
                    View fingerlyt = dialog.findViewById(R.id.finger_lyt);
                    dialog.findViewById(R.id.pinpass_lyt);
                    View patternlyt = dialog.findViewById(R.id.pattern_lyt);

                    // Pattern/PIN setup happens in SetPassActivity; whether "launched" becomes 1
                    // there is read back in onResume.
                    patternlyt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(SettingActivity.this, SetPassActivity.class));
                            // dismiss, unlike cancel, does not call the OnCancelListener, so
                            // choosing an option keeps the switch on.
                            dialog.dismiss();

                        }
                    });

                    fingerlyt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                            // The checks run in order and stop at the first failure, leaving the
                            // dialog open so another option can be picked; the keyguard is read
                            // only when the fingerprint hardware and enrolled prints are present.
                            if (!hasPermission()) {
                                Toast.makeText(SettingActivity.this, "Fingerprint permission not enabled", Toast.LENGTH_SHORT).show();
                            } else if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                                Toast.makeText(SettingActivity.this, "دستگاه حسگر اثرانگشت ندارد", Toast.LENGTH_SHORT).show();
                            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                                Toast.makeText(SettingActivity.this, "Register at least one fingerprint in device settings", Toast.LENGTH_SHORT).show();
                            } else if (!keyguardManager.isKeyguardSecure()) {
                                Toast.makeText(SettingActivity.this, "Lock screen security not enabled in settings", Toast.LENGTH_SHORT).show();
                            } else {
                                // Reached only when every check passes; the Toast and dismiss
                                // follow the save.
                                SharedPreferences.Editor editor = getSharedPreferences("Password_pref", MODE_PRIVATE).edit();
                                editor.putInt("launched", 1);
                                editor.putString("type", "finger");
                                editor.apply();
                                Toast.makeText(SettingActivity.this, "قفل اثرانگشت فعال شد", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }

                        }
                    });

                    // Closing the dialog without a choice saves nothing, so the switch goes back off.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            lock_switch.setChecked(false);
                        }
                    });
                    dialog.show();
                    // The switch is already checked here, so these lines change no state and fire
                    // no listener; the label shows on until a cancel or onResume resets it.
                    lock_switch.setChecked(true);
                    lock_tv.setText("فعال شده");
                } else {
                    // Clears every key in "Password_pref", both "launched" and "type", not just
                    // the flag; the cancel listener also lands here through setChecked(false).
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.apply();
                    lock_tv.setText("غیر فعال");
                    lock_switch.setChecked(false);
                }
            }
        });

        // The three toggle listeners share one pattern: store 1 or 0 under their key and set the
        // label; the trailing setChecked matches the current state and so does not re-enter the
        // listener.
        turnoffname_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("turnoffname", 1);
                    editor.apply();
                    // The label set here differs from the one onCreate and onResume use for the
                    // same on state.
                    namestatus_tv.setText("فعال");
                    turnoffname_switch.setChecked(true);
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("turnoffname", 0);
                    editor.apply();
                    namestatus_tv.setText("غیر فعال");
                    turnoffname_switch.setChecked(false);
                }


            }
        });

        turnoffnamayande_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("turnoffnamayande", 1);
                    editor.apply();
                    namayandestatus_tv.setText("فعال");
                    turnoffnamayande_switch.setChecked(true);
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("turnoffnamayande", 0);
                    editor.apply();
                    namayandestatus_tv.setText("غیر فعال");
                    turnoffnamayande_switch.setChecked(false);
                }


            }
        });

        mute_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("mute", 1);
                    editor.apply();
                    mute_tv.setText("فعال");
                    mute_switch.setChecked(true);
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("mute", 0);
                    editor.apply();
                    mute_tv.setText("غیر فعال");
                    mute_switch.setChecked(false);
                }


            }
        });


    }

    /**
     * Only checks the grant; this activity never requests USE_FINGERPRINT itself.
     */
    private boolean hasPermission() {
        return ActivityCompat.checkSelfPermission(SettingActivity.this,
                Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A denial for request 12 shows a Toast and closes the whole settings screen; other request
     * codes pass straight to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERM_CODE && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Fingerprint permission denied", Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs after onCreate and on return from SetPassActivity, syncing the switch with the stored
     * flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Example: the lock is switched on, pattern setup is left without saving, launch reads 0,
        // setChecked(false) fires the off branch and the lock prefs are cleared.
        launch = prefs.getInt("launched", 0);
        if (launch == 1) {
            lock_switch.setChecked(true);
            lock_tv.setText("فعال شده");
        } else if (launch == 0) {
            lock_tv.setText("غیر فعال");
            lock_switch.setChecked(false);
        }

    }

    /**
     * The five SMS methods differ only in the pref key; the View argument is unused.
     */
    public void sarresidsms(View view) {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.setContentView(R.layout.sms_change);
        EditText editText = dialog.findViewById(R.id.edit_sms);
        Button change = dialog.findViewById(R.id.change);
        // A missing key shows an empty field.
        editText.setText(sharedPreferences.getString("_.SARSMS_ALL1", ""));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved only on the change button; closing the dialog any other way keeps the old
                // text. The text is stored as typed, empty included.
                sharedPreferences.edit().putString("_.SARSMS_ALL1", editText.getText().toString()).apply();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Same editor as above, bound to "_.SARSMS_OMR1".
     */
    public void omrsarresidsms(View view) {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.setContentView(R.layout.sms_change);
        EditText editText = dialog.findViewById(R.id.edit_sms);
        Button change = dialog.findViewById(R.id.change);
        editText.setText(sharedPreferences.getString("_.SARSMS_OMR1", ""));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().putString("_.SARSMS_OMR1", editText.getText().toString()).apply();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Same editor, bound to "_.BIRSMS1".
     */
    public void birthsms(View view) {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.setContentView(R.layout.sms_change);
        EditText editText = dialog.findViewById(R.id.edit_sms);
        Button change = dialog.findViewById(R.id.change);
        editText.setText(sharedPreferences.getString("_.BIRSMS1", ""));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().putString("_.BIRSMS1", editText.getText().toString()).apply();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Same editor, bound to "_.MOLSMS_MIH".
     */
    public void mihmolaghatsms(View view) {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.setContentView(R.layout.sms_change);
        EditText editText = dialog.findViewById(R.id.edit_sms);
        Button change = dialog.findViewById(R.id.change);
        editText.setText(sharedPreferences.getString("_.MOLSMS_MIH", ""));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().putString("_.MOLSMS_MIH", editText.getText().toString()).apply();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Same editor, bound to "_.MOLSMS_MIZ".
     */
    public void mizmolaghatsms(View view) {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.setContentView(R.layout.sms_change);
        EditText editText = dialog.findViewById(R.id.edit_sms);
        Button change = dialog.findViewById(R.id.change);
        editText.setText(sharedPreferences.getString("_.MOLSMS_MIZ", ""));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().putString("_.MOLSMS_MIZ", editText.getText().toString()).apply();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Closes the screen; the View argument is unused.
     */
    public void closefinish(View view) {
        finish();
    }


    /**
     * Wraps the base context with ViewPump before the activity uses it, so layout inflation here
     * goes through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Ends with a transparent, non-translucent status bar drawn by the window, with dark icons
     * from API 23 on.
     */
    private void statusBar() {
        // API 22 and up only, so API 21 (LOLLIPOP) keeps the default status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag is added and then cleared at 377, so its net effect is that it
            // is off.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);


        }
    }

    /**
     * Display.getSize returns the display size in pixels as the app sees it.
     */
    private Point getScreenSize(Activity activity) {
        Point size = new Point();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);
        return size;
    }

    /**
     * Sets the dialog width to 90% of the screen width and lets the height follow its content; for
     * a 1080 px wide screen the width is (int)(972.0) = 972.
     */
    private void changeDialogSize(Dialog dialog) {
        Point point = getScreenSize(SettingActivity.this);
        // A dialog with no window is left at its default size.
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout((int) (point.x * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
    }


}
