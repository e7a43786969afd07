package com.zalrofen.app.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.DataModel.Hadaf;
import com.zalrofen.app.Db.HadafDb;
import com.zalrofen.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * Adds a sales goal (no extras) or edits one (extras id, name, amount, aYear/aMonth/aDay,
 * fYear/fMonth/fDay, avalDate, akharDate from HadafAdapter). Dates are Persian, month 1-based, as
 * HadafDb stores them. Saving or leaving returns to HadafListActivity, which callers may have
 * finished.
 */
public class HadafActivity extends AppCompatActivity {

    HadafDb hadafDb;
    EditText name;
    EditText amount;
    TextView avvalDateText, akharDateText;
    ProgressWheel hadaf_progresswheel;
    Bundle extra;
    private int ID;
    /**
     * Either "add" or "edit"; the worker thread in sabtHadaf reads it to choose between insert and
     * update by ID.
     */
    private String tag;
    // 0 while no date has been picked.
    private int aYear, aMonth, aDay;
    private int fYear, fMonth, fDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hadaf_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        hadafDb = new HadafDb(this);
        name = findViewById(R.id.hadafname_et);
        amount = findViewById(R.id.hadafpay_et);
        avvalDateText = findViewById(R.id.tvavvalDate);
        akharDateText = findViewById(R.id.tvakharDate);
        hadaf_progresswheel = findViewById(R.id.hadaf_progresswheel);
        tag = "add";

        extra = getIntent().getExtras();
        if (extra != null) {
            ID = extra.getInt("id");
            name.setText(extra.getString("name"));
            // getLong returns 0 when "amount" is absent, so the field then shows "0", which
            // submitForm rejects.
            amount.setText(String.valueOf(extra.getLong("amount")));
            aYear = extra.getInt("aYear");
            aMonth = extra.getInt("aMonth");
            aDay = extra.getInt("aDay");
            fYear = extra.getInt("fYear");
            fMonth = extra.getInt("fMonth");
            fDay = extra.getInt("fDay");
            avvalDateText.setText(extra.getString("avalDate"));
            akharDateText.setText(extra.getString("akharDate"));
            tag = "edit";
        }
    }

    public void showavvalCalendar(View view) {
        showCalendar(true);
    }

    public void showakharCalendar(View view) {
        showCalendar(false);
    }

    /**
     * Opens the Persian picker on the field's date, or today when none is set, and stores the
     * picked date in the start (avval) or end (akhar) fields.
     */
    private void showCalendar(final boolean avval) {
        PersianCalendar initDate = new PersianCalendar();
        // Year 0 means no date has been picked yet, so the picker opens on today. A picked year
        // can't be 0 because the picker's minimum year is 1300.
        if (avval && aYear != 0) {
            initDate.setPersianDate(aYear, aMonth, aDay);
        } else if (!avval && fYear != 0) {
            initDate.setPersianDate(fYear, fMonth, fDay);
        }
        PersianDatePickerDialog picker = new PersianDatePickerDialog(this)
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(0)
                .setInitDate(initDate)
                .setActionTextColor(Color.GRAY)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        // The numbers are joined without zero padding: year 1402, month 3, day 5
                        // shows as 1402/3/5.
                        String date = persianCalendar.getPersianYear() + "/" + persianCalendar.getPersianMonth()
                                + "/" + persianCalendar.getPersianDay();
                        if (avval) {
                            aYear = persianCalendar.getPersianYear();
                            aMonth = persianCalendar.getPersianMonth();
                            aDay = persianCalendar.getPersianDay();
                            avvalDateText.setText(date);
                        } else {
                            fYear = persianCalendar.getPersianYear();
                            fMonth = persianCalendar.getPersianMonth();
                            fDay = persianCalendar.getPersianDay();
                            akharDateText.setText(date);
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
        picker.show();
    }

    public void sabtHadaf(final View view) {
        // Validation runs on the UI thread before anything is read into the Hadaf, so the saved
        // amount is never -1.
        if (!submitForm()) {
            return;
        }
        final Hadaf hadaf = new Hadaf();
        hadaf.setName(name.getText().toString().trim());
        hadaf.setAmount(parseAmount());
        hadaf.setaYear(aYear);
        hadaf.setaMonth(aMonth);
        hadaf.setaDay(aDay);
        hadaf.setfYear(fYear);
        hadaf.setfMonth(fMonth);
        hadaf.setfDay(fDay);

        // On success the button stays disabled until the activity finishes, so a second tap can't
        // start a second write.
        view.setEnabled(false);
        hadaf_progresswheel.setVisibility(View.VISIBLE);
        // The database write runs on a plain thread. The UI work after it is posted back with
        // runOnUiThread because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tag.equals("edit")) {
                    // The keys are HadafDb's column names; only these eight columns are written
                    // for row ID.
                    ContentValues cv = new ContentValues();
                    cv.put("name", hadaf.getName());
                    cv.put("avalYear", hadaf.getaYear());
                    cv.put("avalMonth", hadaf.getaMonth());
                    cv.put("avalDay", hadaf.getaDay());
                    cv.put("akharYear", hadaf.getfYear());
                    cv.put("akharMonth", hadaf.getfMonth());
                    cv.put("akharDay", hadaf.getfDay());
                    cv.put("amount", hadaf.getAmount());
                    hadafDb.update(ID, cv);
                } else {
                    hadafDb.insertDb(hadaf);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hadaf_progresswheel.setVisibility(View.GONE);
                        Toast.makeText(HadafActivity.this, "ثبت شد", Toast.LENGTH_SHORT).show();
                        backToList();
                    }
                });
            }
        }).start();
    }

    /**
     * The amount without separators, or -1 when it is not a whole number.
     */
    private long parseAmount() {
        try {
            // Commas are stripped first, so "1,500,000" parses to 1500000. Empty text, decimals
            // such as "12.5", and values beyond the long range throw and map to -1.
            return Long.parseLong(amount.getText().toString().replace(",", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private boolean submitForm() {
        String error = null;
        // One amount check covers all bad input: both -1 from parseAmount and 0 fail pay <= 0.
        long pay = parseAmount();
        if (name.getText().toString().trim().isEmpty()) {
            error = "نام هدف را وارد کنید";
        } else if (pay <= 0) {
            error = "مبلغ هدف نامعتبر است";
        } else if (pay > Integer.MAX_VALUE) {
            // HadafAdapter keeps progress and sales as int.
            error = "مبلغ هدف بیش از حد مجاز است";
        } else if (aYear == 0) {
            error = "تاریخ شروع انتخاب نشده است";
        } else if (fYear == 0) {
            error = "تاریخ پایان انتخاب نشده است";
        } else if (fYear * 10000 + fMonth * 100 + fDay < aYear * 10000 + aMonth * 100 + aDay) {
            error = "تاریخ پایان نباید قبل از تاریخ شروع باشد";
        }
        // Only the message of the first failing check is shown, in the order the chain tests them.
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Reuses the list when it is still below this screen (it reloads in onResume), otherwise
     * starts it.
     */
    private void backToList() {
        Intent intent = new Intent(this, HadafListActivity.class);
        // CLEAR_TOP removes the screens stacked above an existing list. SINGLE_TOP makes that
        // instance receive the intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void closem(View view) {
        backToList();
    }

    /**
     * Back does not just finish. It goes through backToList so the list is shown even if the
     * caller finished it.
     */
    @Override
    public void onBackPressed() {
        backToList();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated here pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
