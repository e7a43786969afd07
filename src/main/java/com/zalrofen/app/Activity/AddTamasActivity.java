/*
 * Screen for creating or editing a contact reminder (a Tamas) with a name, mobile number, gender,
 * a date chosen on a Persian calendar, a time and a lead value. Pressing the save control runs the
 * validators through submitForm. A background thread then builds the Tamas and asks Api_ChargeCoin
 * to spend a coin. On an "ok" status the record is inserted into or updated in TamasDb, and alarms
 * are scheduled through TamasAlarmReceiver and preTamasReceiver. The pickers or the intent extras
 * fill mYear, mMonth, mDay, mHour, mMinute and mTime, which validation and saving both read.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.Broadcast.Tamas.TamasAlarmReceiver;
import com.zalrofen.app.Broadcast.Tamas.preTamasReceiver;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.Calendar;

public class AddTamasActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    TextView mDateText;
    TextView mTimeText;
    private Calendar mCalendar;
    /**
     * Gregorian date and time of the reminder; mMonth is 1-based, which is why every place that
     * builds a Calendar subtracts one from it.
     */
    private int mYear, mMonth , mDay, mHour, mMinute;
    private String mTime;
    TamasDb tamasDb = new TamasDb(this);
    private TamasAlarmReceiver mAlarmReceiver;
    private preTamasReceiver pAlarmReceiver;
    ImageView btn;
    Bundle extra;
    /**
     * Today's date in Gregorian (G) and Persian (P) form; only the Persian values are read later,
     * to open the date picker on today.
     */
    int todayYearG, todayYearP, todayMonthG, todayMonthP, todayDayG, todayDayP;
    EditText name, mobile, before;
    RadioGroup get_gender;
    ProgressWheel mol_progresswheel;
    View tamasView;
    Api_ChargeCoin api_chargeCoin;
    /**
     * mbefore is the lead value passed to the early alarm; ID is the database row id, used as the
     * key for both receivers' alarms.
     */
    private int mbefore,ID;
    /**
     * Either "add" or "edit"; the save callback picks insert or update from it.
     */
    String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tamas);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mol_progresswheel = findViewById(R.id.tam_progresswheel);
        tamasView = findViewById(R.id.tamasView);
        mAlarmReceiver = new TamasAlarmReceiver();
        pAlarmReceiver = new preTamasReceiver();
        name = findViewById(R.id.mname_et);
        mobile = findViewById(R.id.mmobile_et);
        get_gender = findViewById(R.id.get_gender);
        before = findViewById(R.id.before_et);
        // Defaults to "0" so validateBefore passes and parseInt yields 0, which skips the early
        // alarm.
        before.setText("0");
        btn = findViewById(R.id.close);
        tag="add";
        Calendar calendar = Calendar.getInstance();
        todayYearG = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added before the Persian conversion, which
        // takes a 1-based month.
        todayMonthG = calendar.get(Calendar.MONTH) + 1;
        todayDayG = calendar.get(Calendar.DAY_OF_MONTH);
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP = roozh.getYear();
        todayMonthP = roozh.getMonth();
        todayDayP = roozh.getDay();

        mDateText = findViewById(R.id.tvDate);
        mTimeText = findViewById(R.id.set_time);
        mCalendar = Calendar.getInstance();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitForm stops at the first invalid field after showing its toast, so nothing
                // is saved or spent unless every check passes.
                if (submitForm()) {
                    btn.setVisibility(View.INVISIBLE);
                    mol_progresswheel.setVisibility(View.VISIBLE);
                    // Saving runs on a new thread; any exception here, such as a
                    // NumberFormatException from a lead value like "5a", is reported on the UI
                    // thread and the button is restored.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                final Tamas tamas = new Tamas();
                                tamas.setMoshtariName(name.getText().toString());
                                int radioG = get_gender.getCheckedRadioButtonId();
                                // validateGender has already rejected -1, so a checked button
                                // exists when this lookup runs.
                                RadioButton rButton = (RadioButton) findViewById(radioG);
                                String gender = rButton.getText().toString();
                                tamas.setGender(gender.trim());
                                tamas.setYear(mYear);
                                tamas.setMonth(mMonth);
                                tamas.setDay(mDay);
                                tamas.setTime(mTime);
                                tamas.setMoshtariNumber(mobile.getText().toString());
                                mbefore = Integer.parseInt(before.getText().toString());
                                tamas.setBefore(mbefore);
                                // mCalendar becomes the alarm time; zeroing the seconds makes it
                                // fire at the start of the chosen minute.
                                mCalendar.set(Calendar.MONTH, mMonth - 1);
                                mCalendar.set(Calendar.YEAR, mYear);
                                mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                                mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
                                mCalendar.set(Calendar.MINUTE, mMinute);
                                mCalendar.set(Calendar.SECOND, 0);
                                api_chargeCoin = new Api_ChargeCoin(AddTamasActivity.this);
                                api_chargeCoin.SpendCoin(new Api_ChargeCoin.GetStatus() {
                                    @Override
                                    public void Status(String status) {
                                        // Only the exact status "ok" leads to saving; any other
                                        // status leaves the database and alarms untouched.
                                        if (status.equals("ok")) {
                                            btn.setVisibility(View.VISIBLE);
                                            mol_progresswheel.setVisibility(View.GONE);
                                            if (tag.equals("add")){
                                                // insertDb returns the new row id, which becomes the
                                                // alarm key below.
                                                ID = tamasDb.insertDb(tamas);
                                            }
                                            else if (tag.equals("edit")){
                                                // In edit mode the row id comes from the intent
                                                // extras. The "id" column is removed from the values
                                                // so the update does not rewrite the key. The old
                                                // alarms for that id are cancelled before new ones
                                                // are set, so the earlier time cannot still fire.
                                                tamas.setId(extra.getInt("id"));
                                                ID = extra.getInt("id");
                                                ContentValues contentValues = tamas.getContentValuesForDb();
                                                contentValues.remove("id");
                                                tamasDb.update(ID, contentValues);
                                                mAlarmReceiver.cancelAlarm(getApplicationContext(), ID);
                                                pAlarmReceiver.cancelAlarm(getApplicationContext(), ID);
                                            }
                                            // The main alarm is always set; the early alarm is
                                            // added only for a positive lead value, so 0 means no
                                            // early alarm.
                                            mAlarmReceiver.setAlarm(getApplicationContext(), mCalendar, ID);
                                            if (mbefore > 0)
                                                pAlarmReceiver.setAlarm(getApplicationContext(), mCalendar, ID, mbefore);
                                            Toast.makeText(AddTamasActivity.this, "ثبت شد", Toast.LENGTH_SHORT).show();
                                            // Opens the list screen and finishes this one, so Back
                                            // does not return to a form that was already
                                            // submitted.
                                            startActivity(new Intent(AddTamasActivity.this,TamasActivity.class));
                                            finish();
                                        } else {
                                            // A failed coin spend restores the button and shows a
                                            // red snackbar; nothing is written.
                                            btn.setVisibility(View.VISIBLE);
                                            mol_progresswheel.setVisibility(View.GONE);
                                            Snackbar mSnackbar = Snackbar.make(tamasView, "خطا در ارتباط با سرور بیمه بیدار", Snackbar.LENGTH_SHORT);
                                            mSnackbar.getView().setBackgroundColor(Color.parseColor("#e74c3c"));
                                            mSnackbar.show();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(() -> {
                                    btn.setVisibility(View.VISIBLE);
                                    mol_progresswheel.setVisibility(View.GONE);
                                    Toast.makeText(AddTamasActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                                });
                            }
                        }
                    }).start();
                }

            }
        });

        // Extras are present only when an existing reminder is being edited. Every field is
        // prefilled from them and tag is switched to "edit". A gender of "خانم" checks the women
        // button; any other value, including a missing one, checks the men button.
        extra = getIntent().getExtras();
        if (extra != null){
            Toast.makeText(this,"لطفا تاریخ و زمان یادآوری را دوباره تعیین نمایید",Toast.LENGTH_SHORT).show();
            name.setText(extra.getString("name"));
            mobile.setText(extra.getString("mobile"));
            if ("خانم".equals(extra.getString("gender"))){
                RadioButton rb = findViewById(R.id.genderwomen);
                rb.setChecked(true);
            }
            else {
                RadioButton rb = findViewById(R.id.gendermen);
                rb.setChecked(true);
            }
            mDateText.setText(extra.getString("birth"));
            // The extras hold the Gregorian parts and the display string separately, so the form
            // can be submitted without picking the date again, as long as the stored time is still
            // in the future.
            mYear = extra.getInt("birtYear");
            mMonth = extra.getInt("birtMonth");
            mDay = extra.getInt("birtDay");
            mTime = extra.getString("time");
            mHour = extra.getInt("hour");
            mMinute = extra.getInt("minute");
            mTimeText.setText(extra.getString("time"));
            mbefore = extra.getInt("before");
            before.setText(String.valueOf(mbefore));
            tag="edit";
        }

    }

    /**
     * Opens the Persian date picker on today's Persian date. The chosen date is shown as
     * year/month/day in Persian form but stored in the Gregorian fields.
     */
    public void showdateCalendar(View view) {
        PersianCalendar initDate = new PersianCalendar();
        initDate.setPersianDate(todayYearP, todayMonthP, todayDayP);
        new PersianDatePickerDialog(this)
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
                        Toast.makeText(AddTamasActivity.this, persianCalendar.getPersianYear()
                                + "/" + persianCalendar.getPersianMonth()
                                + "/" + persianCalendar.getPersianDay(),
                                Toast.LENGTH_SHORT).show();
                        String date = persianCalendar.getPersianYear()
                                + "/" + persianCalendar.getPersianMonth()
                                + "/" + persianCalendar.getPersianDay();
                        // Roozh converts the picked Persian date, and its Gregorian result
                        // overwrites mYear, mMonth and mDay, which validateSabtdate and the save
                        // path use.
                        Roozh roozh = new Roozh();
                        roozh.PersianToGregorian(persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                        mDateText.setText(date);
                        mYear = roozh.getYear();
                        mMonth = roozh.getMonth();
                        mDay = roozh.getDay();
                    }

                    @Override
                    public void onDismissed() {

                    }

                })
                .show();
    }

    /**
     * Opens a 24-hour picker at the current time; this activity is the listener, so the result
     * arrives in onTimeSet.
     */
    public void setTime(View view) {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mHour = hourOfDay;
        mMinute = minute;
        // Only the minutes are zero-padded: hour 9 and minute 5 give "9:05", while hour 7 and
        // minute 30 give "7:30".
        if (minute < 10)
            mTime = hourOfDay + ":0" + minute;
        else
            mTime = hourOfDay + ":" + minute;

        mTimeText.setText(mTime);
    }

    /**
     * Leaves the form for the list screen without saving anything.
     */
    public void cloce_sabt(View v){
        startActivity(new Intent(this,TamasActivity.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private boolean validateName() {
        if (name.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "نام نامعتبر است", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean validateGender() {
        if (get_gender.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, "جنسیت انتخاب نشده است", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean validateBefore() {
        if (before.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "زمان یادآوری انتخاب نشده است", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean validateMobile() {
        // The whole trimmed text must match an optional "+98" or "0" prefix followed by exactly
        // ten digits. A zero followed by ten digits passes, ten digits alone pass, and nine digits
        // fail.
        String mobile_check = "(\\+98|0)?\\d{10}";
        if (!mobile.getText().toString().trim().matches(mobile_check)) {
            Toast.makeText(this, "شماره تلفن نامعتبر است", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Rebuilds the reminder moment from the stored fields and rejects an empty date label or any
     * moment earlier than now. If no time was picked, hour and minute stay 0, so a date of today
     * resolves to midnight and fails here before validateTime runs.
     */
    private boolean validateSabtdate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH,(this.mMonth -1));
        calendar.set(Calendar.YEAR, this.mYear);
        calendar.set(Calendar.DAY_OF_MONTH, this.mDay);
        calendar.set(Calendar.HOUR_OF_DAY, this.mHour);
        calendar.set(Calendar.MINUTE, this.mMinute);
        calendar.set(Calendar.SECOND, 0);
        if (mDateText.getText().toString().trim().isEmpty() || calendar.getTimeInMillis() < System.currentTimeMillis()) {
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
     * The checks run in a fixed order (name, gender, date, mobile, lead value, time), so the user
     * only ever sees the toast for the first failing one.
     */
    private boolean submitForm() {
        if (!validateName()) {
            return false;
        }
        if (!validateGender()) {
            return false;
        }
        if (!validateSabtdate()) {
            return false;
        }
        if (!validateMobile()) {
            return false;
        }
        if (!validateBefore()) {
            return false;
        }
        if (!validateTime()) {
            return false;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(AddTamasActivity.this,TamasActivity.class));
    }
}
