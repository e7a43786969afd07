/*
 * Form screen that creates or edits a Molaghat record and schedules its alarms. onCreate wires the
 * views and computes today's Persian date for the date picker. When the launching intent carries
 * extras, onCreate prefills the form and switches tag from "add" to "edit". The date picker fills
 * mYear/mMonth/mDay, onTimeSet fills mHour/mMinute/mTime, and submitForm checks those along with
 * the text fields. A valid submit builds the Molaghat on a worker thread and calls
 * Api_ChargeCoin.SpendCoin; only on status "ok" does it write to MolaghatDb, set the AlarmReceiver
 * and preAlarmReceiver alarms keyed by ID, and return to MolaghatActivity.
 */
package com.zalrofen.app.Activity;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.Broadcast.Molaghat.AlarmReceiver;
import com.zalrofen.app.Broadcast.Molaghat.preAlarmReceiver;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.Calendar;

public class AddMolaghatActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener  {
    /**
     * Built at field initialisation with this activity as its context, before onCreate runs; the
     * SpendCoin callback uses it to insert in add mode and update in edit mode.
     */
    MolaghatDb molaghatDb = new MolaghatDb(this);
    RadioGroup get_gender;
    RadioGroup get_type;
    EditText name;
    EditText before;
    EditText mobile;
    ImageView btn;
    /**
     * Row id shared by the database write and both alarm receivers. In add mode it is the value
     * returned by insertDb; in edit mode it is read from the "id" extra in onCreate.
     */
    private int ID;
    Switch Autosms;
    Bundle extra;
    /**
     * Reused target for the alarm time: filled from the picked fields just before SpendCoin and
     * handed to both setAlarm calls.
     */
    private Calendar bCalendar;
    Api_ChargeCoin api_chargeCoin;
    TextView mDateText, mTimeText;
    /**
     * Created in the constructor so the date picker listener can pass each picked date through it.
     */
    Roozh jCal;

    /**
     * Picked appointment values. mYear/mMonth/mDay are read back from jCal with a 1-based month,
     * mHour/mMinute come from onTimeSet, and in edit mode all of them start from the extras.
     */
    private String mTime;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Either "add" or "edit"; in the SpendCoin callback it chooses between an insert and an update
     * that also cancels the old alarms.
     */
    private String tag;
    /**
     * Today's date as read back from Roozh after GregorianToPersian; used only as the picker's
     * starting date.
     */
    int todayDayP;
    int todayMonthP;
    int todayYearP;
    int todayDayG;
    int todayMonthG;
    int todayYearG;
    /**
     * Parsed from the before field. With 0 the record gets repeat 2 and no pre-alarm; any other
     * value gives repeat 1, and a positive value also sets a pre-alarm.
     */
    private int mbefore;
    private AlarmReceiver mAlarmReceiver;
    private preAlarmReceiver pAlarmReceiver;
    private static final int REQUEST_PERMISSIONS = 20;

    ProgressWheel mol_progresswheel;
    ScrollView molaghatView;

    public AddMolaghatActivity() {
        jCal = new Roozh();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_molaghat);
        // Keeps the soft keyboard hidden when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mol_progresswheel = findViewById(R.id.mol_progresswheel);
        molaghatView = findViewById(R.id.molaghatView);

        mAlarmReceiver = new AlarmReceiver();
        pAlarmReceiver = new preAlarmReceiver();
        name = findViewById(R.id.mname_et);
        before = findViewById(R.id.before_et);
        // With this default the parse below yields 0, so unless the user changes the field the
        // record gets repeat 2 and only the main alarm.
        before.setText("0");
        mobile = findViewById(R.id.mmobile_et);
        btn = findViewById(R.id.close);
        get_gender = findViewById(R.id.get_gender);
        get_type = findViewById(R.id.get_type);
        Autosms = findViewById(R.id.switchsms);

        // Calendar.MONTH is 0-based, so adding 1 gives the 1-based month passed to
        // GregorianToPersian.
        Calendar calendar = Calendar.getInstance();
        todayYearG = calendar.get(Calendar.YEAR);
        todayMonthG = calendar.get(Calendar.MONTH)+1;
        todayDayG = calendar.get(Calendar.DAY_OF_MONTH);

        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP= roozh.getYear();
        todayMonthP=roozh.getMonth();
        todayDayP=roozh.getDay();

        mDateText = findViewById(R.id.tvDate);
        mTimeText = findViewById(R.id.set_time);
        tag = "add";

        bCalendar = Calendar.getInstance();
        // Each time the switch turns on, SEND_SMS is requested with request code 1. Because this
        // listener is attached before the extras block, the setChecked(true) there in edit mode
        // also fires it.
        Autosms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ActivityCompat.requestPermissions(AddMolaghatActivity.this,
                            new String[]{Manifest.permission.SEND_SMS}, 1);
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitForm stops at the first failing check, so at most one validation toast
                // appears per tap.
                if(submitForm()){
                    // The button stays hidden while the request runs. The ok branch, the error
                    // branch and the exception branch each make it visible again and hide the
                    // wheel.
                    btn.setVisibility(View.INVISIBLE);
                    mol_progresswheel.setVisibility(View.VISIBLE);

                    ///// use threads in android
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                Molaghat molaghat = new Molaghat();
                                // submitForm has already rejected -1, so this id refers to a
                                // checked radio button.
                                int selectedId_type = get_type.getCheckedRadioButtonId();
                                molaghat.setType(((RadioButton) findViewById(selectedId_type)).getText().toString().trim());
                                molaghat.setMoshtariName(name.getText().toString());
                                int selectedId_gender = get_gender.getCheckedRadioButtonId();
                                molaghat.setGender(((RadioButton) findViewById(selectedId_gender)).getText().toString().trim());
                                molaghat.setYear(mYear);
                                molaghat.setMonth(mMonth);
                                molaghat.setDay(mDay);
                                molaghat.setTime(mTime);
                                molaghat.setMoshtariNumber(mobile.getText().toString());

                                // parseInt throws NumberFormatException on non-numeric text, since
                                // validateBefore only rejects empty text. The exception reaches
                                // the catch below, which shows its message on the UI thread.
                                mbefore = Integer.parseInt(before.getText().toString());

                                if (mbefore == 0) {
                                    molaghat.setRepeat(2);
                                }else {
                                    molaghat.setRepeat(1);
                                }

                                molaghat.setBefore(mbefore);
                                if (Autosms.isChecked()){
                                    molaghat.setAutoSms(1);
                                } else if (!Autosms.isChecked()) {
                                    molaghat.setAutoSms(0);
                                }

                                // Calendar months are zero-based while mMonth holds a 1-based
                                // month, so one is subtracted here; mMonth itself stays 1-based.
                                bCalendar.set(Calendar.MONTH, mMonth - 1);
                                bCalendar.set(Calendar.YEAR, mYear);
                                bCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                                bCalendar.set(Calendar.HOUR_OF_DAY, mHour);
                                bCalendar.set(Calendar.MINUTE, mMinute);
                                bCalendar.set(Calendar.SECOND, 0);

                                api_chargeCoin = new Api_ChargeCoin(AddMolaghatActivity.this);
                                api_chargeCoin.SpendCoin(new Api_ChargeCoin.GetStatus() {
                                    @Override
                                    public void Status(String status) {
                                        // Only the exact status "ok" proceeds; any other status
                                        // shows the red snackbar, and nothing is saved or
                                        // scheduled.
                                        if(status.equals("ok")){
                                            btn.setVisibility(View.VISIBLE);
                                            mol_progresswheel.setVisibility(View.GONE);

                                            // In add mode the id returned by insertDb becomes ID,
                                            // so the new alarms key on the new row.
                                            if (tag.equals("add")){
                                                ID = molaghatDb.insertDb(molaghat);
                                            }else if(tag.equals("edit")){
                                                // "id" is removed from the content values so the
                                                // update, addressed by ID, does not rewrite the key.
                                                // The old alarms for ID are cancelled before the new
                                                // ones below are set.
                                                molaghat.setId(extra.getInt("id"));

                                                ContentValues cv = molaghat.getContentValuesForDb();
                                                cv.remove("id");
                                                molaghatDb.update(ID, cv);

                                                mAlarmReceiver.cancelAlarm(getApplicationContext(),ID);
                                                pAlarmReceiver.cancelAlarm(getApplicationContext(), ID);
                                            }


                                            // The main alarm always fires at bCalendar; the
                                            // pre-alarm is set only for a positive mbefore and
                                            // receives that value.
                                            mAlarmReceiver.setAlarm(getApplicationContext(), bCalendar, ID);
                                            if(mbefore > 0)
                                                pAlarmReceiver.setAlarm(getApplicationContext(), bCalendar, ID, mbefore);

                                            Toast.makeText(AddMolaghatActivity.this, "ثبت شد", Toast.LENGTH_SHORT).show();
                                            // Opens the list screen and finishes this one, so Back
                                            // does not return to the submitted form.
                                            startActivity(new Intent(AddMolaghatActivity.this, MolaghatActivity.class));
                                            AddMolaghatActivity.this.finish();
                                        }
                                        else {
                                            btn.setVisibility(View.VISIBLE);
                                            mol_progresswheel.setVisibility(View.GONE);
                                            Snackbar snackbar;
                                            snackbar = Snackbar.make(molaghatView, "خطا در ارتباط با سرور بیمه بیدار", Snackbar.LENGTH_SHORT);
                                            snackbar.getView().setBackgroundColor(Color.parseColor("#e74c3c"));
                                            snackbar.show();

                                        }

                                    }
                                });

                            } catch (final Exception e) {
                                // Toasts must be shown from the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btn.setVisibility(View.VISIBLE);
                                        mol_progresswheel.setVisibility(View.GONE);
                                        Toast.makeText(AddMolaghatActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }

            }
        });

        // The presence of any extras alone selects edit mode; the keys below are read from them.
        extra = getIntent().getExtras();
        if (extra != null) {
            Toast.makeText(this,"لطفا تاریخ و زمان یادآوری را دوباره تعیین نمایید",Toast.LENGTH_SHORT).show();
            ID = extra.getInt("id");

            // Any type other than that exact string checks mizban, and likewise any gender other
            // than its string checks gendermen.
            if("میهمان".equals(extra.getString("type"))){
                RadioButton mihman = findViewById(R.id.mihman);
                mihman.setChecked(true);

            }else{
                RadioButton mizban = findViewById(R.id.mizban);
                mizban.setChecked(true);
            }
            name.setText(extra.getString("name"));
            mobile.setText(extra.getString("mobile"));

            if("خانم".equals(extra.getString("gender"))){
                RadioButton woman = findViewById(R.id.genderwomen);
                woman.setChecked(true);

            }else{
                RadioButton men = findViewById(R.id.gendermen);
                men.setChecked(true);
            }

            // The date text and the Gregorian fields are prefilled, but validateSabtdate still
            // rejects the stored moment if it has passed, so the user must pick again.
            mDateText.setText(extra.getString("birth"));
            mYear = extra.getInt("birtYear");
            mMonth = extra.getInt("birtMonth");
            mDay = extra.getInt("birtDay");
            mTime = extra.getString("time");
            mHour = extra.getInt("hour");
            mMinute = extra.getInt("minute");
            mTimeText.setText(extra.getString("time"));
            mbefore = extra.getInt("before");
            before.setText(String.valueOf(mbefore));

            // An autosms value other than 0 or 1 leaves the switch in its current state.
            if(extra.getInt("autosms") == 1)
                Autosms.setChecked(true);
            else if(extra.getInt("autosms") == 0)
                Autosms.setChecked(false);

            tag= "edit";
        }
    }


    /**
     * Opens the Persian date picker at today's Persian date. On selection, the text view shows the
     * Persian year/month/day. mYear/mMonth/mDay instead receive the values read back from jCal,
     * and validation and the alarm calendar use these.
     */
    public void showdateCalendar(View v){

        PersianCalendar initDate = new PersianCalendar();
        initDate.setPersianDate(todayYearP,todayMonthP,todayDayP);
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
                        String date =
                                persianCalendar.getPersianYear() +
                                        "/" + persianCalendar.getPersianMonth()
                                        + "/" + persianCalendar.getPersianDay();

                        // jCal holds the conversion result, so this call must come before the
                        // getYear/getMonth/getDay reads.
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
     * Opens a 24-hour time picker at the current time; this activity receives the result in
     * onTimeSet.
     */
    public void setTime(View v) {

        Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        mHour = hourOfDay;
        mMinute= minute;

        // Only the minutes are zero-padded: hour 9 and minute 5 give "9:05", while 14 and 30 give
        // "14:30". mTime is both displayed and stored in the record.
        if(mMinute <10){
            mTime = hourOfDay + ":0" + minute;
        }else {
            mTime = hourOfDay+":"+minute;
        }

        mTimeText.setText(mTime);
    }

    /**
     * Leaves without saving: it opens MolaghatActivity and finishes this screen.
     */
    public void cloce_sabt (View view){
        startActivity(new Intent(AddMolaghatActivity.this, MolaghatActivity.class));
        AddMolaghatActivity.this.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated here pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private boolean validateType() {
        // -1 means no button in the group is checked.
        if (get_type.getCheckedRadioButtonId() == -1) {
            Toast.makeText(AddMolaghatActivity.this,"نوع قرار انتخاب نشده است",Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean validateName() {
        if (name.getText().toString().trim().isEmpty()) {
            Toast.makeText(AddMolaghatActivity.this,"نام نامعتبر است",Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean validateGender() {
        if (get_gender.getCheckedRadioButtonId() == -1) {
            Toast.makeText(AddMolaghatActivity.this,"جنسیت انتخاب نشده است",Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean validateBefore() {
        if (before.getText().toString().trim().isEmpty()) {
            Toast.makeText(AddMolaghatActivity.this,"زمان یادآوری انتخاب نشده است",Toast.LENGTH_SHORT).show();

            return false;
        } else {
            return true;
        }

    }

    private boolean validateMobile() {
        // After trimming, the number needs an optional +98 or 0 prefix, then 9, then exactly nine
        // digits. An 11-character number starting 09 passes; a 10-character one starting 09 fails,
        // because after 0 and 9 only eight digits remain.
        if (!mobile.getText().toString().trim().matches("(\\+98|0)?9\\d{9}")) {
            Toast.makeText(AddMolaghatActivity.this,"شماره تلفن نامعتبر است",Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Requires non-empty date text and a picked moment no earlier than now. Seconds are zeroed,
     * but milliseconds keep the current value. For example, picking the current minute at 10:15:40
     * gives 10:15:00.x, which is rejected.
     */
    private boolean validateSabtdate() {
        String  date = mDateText.getText().toString().trim();

        Calendar calendar = Calendar.getInstance();
        // Subtracts 1 because mMonth is 1-based and Calendar.MONTH is 0-based, matching the alarm
        // calendar built on submit.
        calendar.set(Calendar.MONTH, mMonth-1);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.DAY_OF_MONTH, mDay);
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.SECOND, 0);

        if (!date.isEmpty() && calendar.getTimeInMillis()>= System.currentTimeMillis()) {
            return true;
        } else {
            Toast.makeText(AddMolaghatActivity.this,"تاریخ یا زمان قرار نامعتبر است",Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    private boolean validateTime() {
        // Checks only the displayed time text; the values actually used are mHour and mMinute.
        if (mTimeText.getText().toString().trim().isEmpty()) {
            Toast.makeText(AddMolaghatActivity.this,"زمان یادآوری انتخاب نشده است",Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }

    }


    /**
     * Checks run in this order: type, name, gender, date and time moment, mobile, before, time
     * text. The first failure's toast is the only one shown. Because the moment check comes first,
     * an unpicked time is evaluated there with hour and minute 0.
     */
    private boolean submitForm() {
        if (!validateType()) {
            return false;
        }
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
        super.finish();
        startActivity(new Intent(AddMolaghatActivity.this, MolaghatActivity.class));
    }
}
