/*
 * Lets the user enter or edit a reminder note with a text, a date picked on a Persian calendar and
 * a 24-hour time, then saves it and schedules an alarm for it. The date picker shows the Persian
 * date but stores its Gregorian equivalent in mYear, mMonth and mDay, and onTimeSet fills mHour,
 * mMinute and the mTime label. Pressing the button runs submitForm. If the checks pass, a coin is
 * spent through Api_ChargeCoin, and only on an "ok" status is the note inserted or updated in
 * YaddashtDb and an alarm set with YaddashtAlarmReceiver under the row ID. Intent extras switch
 * the screen into edit mode, and every exit reopens YaddashtActivity.
 */
package com.zalrofen.app.Activity;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.Broadcast.YaddashtAlarmReceiver;
import com.zalrofen.app.DataModel.Yaddasht;
import com.zalrofen.app.Db.YaddashtDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.Calendar;

public class AddYaddashtActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    EditText name;
    TextView mDateText;
    TextView mTimeText;
    ImageView btn;
    /**
     * The database helper is built when the activity object is created, with the activity as its
     * context, and both the add and edit branches use it.
     */
    YaddashtDb molaghatDb = new YaddashtDb(AddYaddashtActivity.this);
    private String mTime;
    /**
     * Row ID used both to pick the row to update and as the alarm's identifier; it is set from
     * extras in edit mode or from insertDb's return value in add mode.
     */
    private int ID;
    Roozh jCal = new Roozh();
    /**
     * Today's date in both calendars; only the Persian values are read later, as the date picker's
     * starting date.
     */
    int todayDayP, todayMonthP, todayYearP, todayYearG, todayMonthG, todayDayG;
    private int mDay, mMonth, mYear, mHour, mMinute;
    private YaddashtAlarmReceiver mAlarmReceiver;
    private Calendar bCalendar;
    /**
     * Either "add", the default set in onCreate, or "edit", set when extras arrive; the save
     * callback branches on it.
     */
    private String tag;
    Bundle extra;
    View yaddashtView;
    Api_ChargeCoin api_chargeCoin;

    ProgressWheel mol_progresswheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_yaddasht);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        yaddashtView = findViewById(R.id.yaddashtView);

        mol_progresswheel = findViewById(R.id.mol_progresswheel);

        mAlarmReceiver = new YaddashtAlarmReceiver();
        name = findViewById(R.id.mname_et);
        btn = findViewById(R.id.close);
        Calendar calendar = Calendar.getInstance();
        todayYearG = calendar.get(Calendar.YEAR);
        todayMonthG = calendar.get(Calendar.MONTH);
        todayDayG = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so one is added before the conversion; January, for
        // example, is 0 and becomes 1.
        todayMonthG = todayMonthG + 1;
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP = roozh.getYear();
        todayMonthP = roozh.getMonth();
        todayDayP = roozh.getDay();
        mDateText = findViewById(R.id.tvDate);
        mTimeText = findViewById(R.id.set_time);
        tag = "add";
        bCalendar = Calendar.getInstance();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitForm()) {
                    // The button is hidden while the request runs, so a second tap cannot start
                    // another save; each of the three outcomes below shows it again.
                    btn.setVisibility(View.INVISIBLE);
                    mol_progresswheel.setVisibility(View.VISIBLE);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Yaddasht yaddasht = new Yaddasht();

                                yaddasht.setText(name.getText().toString());
                                yaddasht.setYear(mYear);
                                yaddasht.setMonth(mMonth);
                                yaddasht.setDay(mDay);
                                yaddasht.setTime(mTime);
                                // mMonth holds a 1-based month while Calendar expects a 0-based
                                // one, hence the subtraction; seconds are zeroed so the alarm
                                // falls on the chosen minute.
                                bCalendar.set(Calendar.MONTH, mMonth - 1);
                                bCalendar.set(Calendar.YEAR, mYear);
                                bCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                                bCalendar.set(Calendar.HOUR_OF_DAY, mHour);
                                bCalendar.set(Calendar.MINUTE, mMinute);
                                bCalendar.set(Calendar.SECOND, 0);

                                api_chargeCoin = new Api_ChargeCoin(AddYaddashtActivity.this);
                                api_chargeCoin.SpendCoin(new Api_ChargeCoin.GetStatus() {
                                    @Override
                                    public void Status(String ok) {
                                        // Only the exact status "ok" counts as success; anything
                                        // else leaves the note unsaved and shows the red error
                                        // snackbar.
                                        if (ok.equals("ok")) {
                                            btn.setVisibility(View.VISIBLE);
                                            mol_progresswheel.setVisibility(View.GONE);
                                            if (tag.equals("add")) {
                                                // insertDb returns the new row's ID, which is then
                                                // reused as the alarm ID below.
                                                ID = molaghatDb.insertDb(yaddasht);
                                            } else if (tag.equals("edit")) {
                                                yaddasht.setId(extra.getInt("id"));
                                                ContentValues contentValues = yaddasht.getContentValuesForDb();
                                                // The id column is dropped from the values so the
                                                // update does not rewrite the key; the row is chosen
                                                // by ID instead.
                                                contentValues.remove("id");
                                                molaghatDb.update(ID, contentValues);
                                                // The old alarm under this ID is cancelled before
                                                // the same ID is scheduled again below, so the edit
                                                // replaces the earlier schedule.
                                                mAlarmReceiver.cancelAlarm(getApplicationContext(), ID);
                                            }
                                            mAlarmReceiver.setAlarm(getApplicationContext(), bCalendar, ID);
                                            Toast.makeText(AddYaddashtActivity.this, "ثبت شد", Toast.LENGTH_SHORT).show();
                                            startActivity(new Intent(AddYaddashtActivity.this, YaddashtActivity.class));
                                            finish();
                                        } else {
                                            btn.setVisibility(View.VISIBLE);
                                            mol_progresswheel.setVisibility(View.GONE);
                                            Snackbar snackbar = Snackbar.make(yaddashtView, "خطا در ارتباط با سرور بیمه بیدار", Snackbar.LENGTH_SHORT);
                                            snackbar.getView().setBackgroundColor(Color.parseColor("#e74c3c"));
                                            snackbar.show();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // The catch block runs on the worker thread, so the view changes
                                // and the toast are posted to the UI thread.
                                runOnUiThread(() -> {
                                    btn.setVisibility(View.VISIBLE);
                                    mol_progresswheel.setVisibility(View.GONE);
                                    Toast.makeText(AddYaddashtActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                });
                            }
                        }
                    });
                    thread.start();
                }
            }
        });


        extra = getIntent().getExtras();
        if (extra != null) {
            Toast.makeText(this, "لطفا تاریخ و زمان یادآوری را دوباره تعیین نمایید", Toast.LENGTH_SHORT).show();
            // Edit mode refills every field from the extras. If the stored date and time have
            // already passed, validateSabtdate rejects the form until new ones are picked.
            ID = extra.getInt("id");
            name.setText(extra.getString("text"));
            mDateText.setText(extra.getString("note"));
            mYear = extra.getInt("birtYear");
            mMonth = extra.getInt("birtMonth");
            mDay = extra.getInt("birtDay");
            mTime = extra.getString("time");
            mHour = extra.getInt("hour");
            mMinute = extra.getInt("minute");
            mTimeText.setText(extra.getString("time"));
            tag = "edit";
        }

    }

    /**
     * Opens the Persian date picker at today's Persian date. On selection the label shows the
     * Persian date, while jCal converts it so that the fields keep the Gregorian values used by
     * validation and the alarm.
     */
    public void showdateCalendar(View view) {
        PersianCalendar initDate = new PersianCalendar();
        initDate.setPersianDate(todayYearP, todayMonthP, todayDayP);

        PersianDatePickerDialog picker = new PersianDatePickerDialog(AddYaddashtActivity.this)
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
                        // The Persian parts are joined without zero padding, so month 3 and day 7
                        // end the label in "/3/7".
                        String date = persianCalendar.getPersianYear() + "/" + persianCalendar.getPersianMonth() + "/" + persianCalendar.getPersianDay();
                        jCal.PersianToGregorian(persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                        mDateText.setText(date);
                        mYear = jCal.getYear();
                        mMonth = jCal.getMonth();
                        mDay = jCal.getDay();
                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        picker.show();
    }

    /**
     * Shows a 24-hour time picker that starts at the current time; the chosen value comes back
     * through onTimeSet on this activity.
     */
    public void setTime(View view) {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        mHour = hour;
        mMinute = minute;
        // Only the minute is zero padded: hour 9 and minute 5 give "9:05", while hour 14 and
        // minute 30 give "14:30".
        if (minute < 10) {
            mTime = hour + ":" + 0 + minute;
        } else {
            mTime = hour + ":" + minute;
        }
        mTimeText.setText(mTime);
    }

    /**
     * Close handler: leaves without saving and reopens YaddashtActivity.
     */
    public void cloce_sabt(View view) {
        Intent intent = new Intent(AddYaddashtActivity.this, YaddashtActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private boolean validateName() {
        if (name.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "نام نامعتبر است", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Rebuilds the chosen moment from the Gregorian fields the same way the save does, and rejects
     * it if the date label is empty or the moment is not in the future. Before a time is picked,
     * mHour and mMinute are 0, so the check uses midnight of the chosen day.
     */
    private boolean validateSabtdate() {
        String date = mDateText.getText().toString().trim();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, mMonth - 1);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.DAY_OF_MONTH, mDay);
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.SECOND, 0);
        if (date.isEmpty() || calendar.getTimeInMillis() < System.currentTimeMillis()) {
            Toast.makeText(this, "تاریخ یا زمان قرار نامعتبر است", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean validateTime() {
        if (mTimeText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "زمان یادآوری انتخاب نشده است", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * The checks run in order and stop at the first failure, so only one toast appears: name
     * first, then date, then time.
     */
    private boolean submitForm() {
        return validateName() && validateSabtdate() && validateTime();
    }

    /**
     * Back finishes this screen and starts YaddashtActivity, which is the same exit as the close
     * handler.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(AddYaddashtActivity.this, YaddashtActivity.class));
    }
}
