/*
 * Runs the form that creates or edits one insurance record. It binds the views, fills them from
 * the intent extras when editing, and collects the person's details, the company, branch and type,
 * the payment plan, the dates and the reminder switches. Child screens started for a result return
 * the company, branch, type, contact phone or photo, and onActivityResult writes them back into
 * the views and fields. btn_sabt runs the validators in order, builds a Data object and either
 * inserts it after an Api_ChargeCoin check or updates the existing row. afterSave then starts the
 * due-date service, may upload the database file on a background thread, and closes the screen.
 */
package com.zalrofen.app.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrofen.app.Api_server.Api_ChargeCoin;
import com.zalrofen.app.Api_server.upload;
import com.zalrofen.app.BimeType.BimeList;
import com.zalrofen.app.Broadcast.SarresidService;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Fragment.ImageFragment;
import com.zalrofen.app.R;
import com.zalrofen.app.ShakheBandi.AmvalActivity;
import com.zalrofen.app.ShakheBandi.AshkhasActivity;
import com.zalrofen.app.ShakheBandi.BimeZendegiActivity;
import com.zalrofen.app.ShakheBandi.EngineerActivity;
import com.zalrofen.app.ShakheBandi.MasooliyatActivity;
import com.zalrofen.app.ShakheBandi.OtomobilActivity;
import com.zalrofen.app.Utils.ContactsActivity;
import com.zalrofen.app.Utils.NetworkCheck;
import com.zalrofen.app.Utils.Roozh;
import com.zalrofen.app.sherkatList.SherkatList;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own TimePickerDialog callback, so setTime passes this and the chosen time
 * arrives in onTimeSet.
 */
public class SabtActivity extends AppCompatActivity implements
        TimePickerDialog.OnTimeSetListener {

    private static final int REQUEST_PERMISSIONS = 20;
    TextView tvSabtDate;
    TextView tvBirthDate;
    TextView tvBirthDatebimegozar;
    Spinner payType;
    /**
     * Months per installment, taken from the pay type spinner label. The spinner listener sets it
     * and btn_sabt sets it again, and it is the divisor for both the installment count and the
     * per-installment payment.
     */
    int payTypeint;
    Switch Autosms;
    TextView mTimeText;
    /**
     * Absolute path of the temp file created just before the camera is launched. The request code
     * 2 branch of onActivityResult decodes the photo from this path, so it has to be set before
     * that result arrives.
     */
    String mCurrentPhotoPath;
    ImageView image1, image2;
    private Uri selectedImage;
    EditText before;
    ImageView tick;
    /**
     * Gregorian date at launch with a 1-based month. onCreate converts it once into the todayP
     * fields, which set the start date of every date picker.
     */
    int todayYearG;
    int todayMonthG;
    int todayDayG;
    int todayYearP;
    int todayMonthP;
    int todayDayP;
    /**
     * Persian start date parts, filled by showSabtCalendar or by the edit extras and copied into
     * Data on save. They stay 0 until one of those runs.
     */
    int sabtdateYear;
    int sabtdateMonth;
    int sabtdateDay;
    /**
     * Persian birth date parts for tvBirthDate, set by showBirthCalendar or by the "birthYear",
     * "birthMonth" and "birthDay" extras.
     */
    int birthdateYear;
    int birthdateMonth;
    int birthdateDay;
    /**
     * Date parts behind tvBirthDatebimegozar, set by showBirthCalendarbimegozar or by the
     * "birthYearg", "birthMonthg" and "birthDayg" extras, and saved through the setbg setters.
     */
    int birthdateYearbimegozar;
    int birthdateMonthbimegozar;
    int birthdateDaybimegozar;
    int agreeYear;
    Switch birthsms;
    Switch warning;
    String mTime;
    String sherkatimg;
    String bimeshakheimg;
    String bimetypeimg;
    ImageView imageBimeSh, imageBimeType, imageBimeTypesh;
    String sepordeh;
    /**
     * Payment text with its commas removed. The payment TextWatcher writes it, and validatePay and
     * btn_sabt read it. It stays null until the watcher has run once, but validatePay checks the
     * empty field first, so an untouched field is refused before this is read.
     */
    String originalString;
    /**
     * Token read from the "shtoken" preferences, or null when none is stored. Each photo name
     * starts with it.
     */
    String checkuser;
    /**
     * Months per installment decoded from the edit extras. onCreate uses it only to pick the
     * spinner label and to turn the stored payment back into what the form shows.
     */
    int paytyp;
    String tadilstring, paytypestring;
    int tadilint;
    int paymentint;
    /**
     * "add" is set by init and replaced by "edit" when onCreate receives extras. btn_sabt uses it
     * to choose between insert and update.
     */
    String tag;
    TextView bimetypesh;
    TextView bimeSh;
    TextView pardakhti;
    LinearLayout tadil_lyt;
    LinearLayout bimetypesh_lyt;
    RelativeLayout btn;
    RelativeLayout ghestpardakhti;
    EditText name;
    EditText mobile;
    EditText agree;
    EditText seporde;
    EditText payment;
    EditText serial;
    EditText melli;
    ImageView gotocontatct;
    RadioGroup get_gender;
    Spinner tadil;
    ProgressBar progressBar3;
    Bundle extra;
    /**
     * Row id from the "id" extra in edit mode. After an insert it holds the id that insertDb
     * returns.
     */
    int ID;
    TextView txt_paytype;
    ProgressWheel sabt_progresswheel;
    View scrollView;
    Button getimagegallery, getimagecamera;
    /**
     * Holds either a full image location that contains ".jpg" or a bare name made of the token and
     * a random number. The edit loader and the image1 click handler tell the two forms apart by
     * that ".jpg".
     */
    String namepic;
    upload uploadd;
    private Uri outputFileUri;
    private String selectedPostImg = "";
    /**
     * Built while the activity's fields are initialised, with the activity as its context, before
     * onCreate runs. Only btn_sabt uses it.
     */
    DbHelper dbHelper = new DbHelper(this);
    TextView bimetype;
    String TAG = "SabtActivity";
    Calendar today;
    public static final String APP_TEMP_FOLDER = "zalrofen";
    /**
     * Asked for once at launch in onCreate with request code 1.
     */
    public static String[] permissions = new String[]{Manifest.permission.SEND_SMS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init, because findViewById needs the inflated layout.
        // init must come before the extras and listeners below, because they all use the bound
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sabt);
        // Keeps the soft keyboard closed when the form opens, even though it starts with editable
        // fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        init();
        uploadd = new upload(this);
        today = Calendar.getInstance();
        todayYearG = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added before the conversion. March reads as 2
        // and is passed as 3.
        todayMonthG = today.get(Calendar.MONTH) + 1;
        todayDayG = today.get(Calendar.DAY_OF_MONTH);
        // Roozh converts the Gregorian triple and its getters return the Persian result. That date
        // is the starting point of all three date pickers.
        Roozh mRoozh = new Roozh();
        mRoozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP = mRoozh.getYear();
        todayMonthP = mRoozh.getMonth();
        todayDayP = mRoozh.getDay();
        progressBar3 = findViewById(R.id.progressBar3);

        SharedPreferences shtoken = SabtActivity.this.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        checkuser = shtoken.getString("token", null);

        // The SMS permission is requested without waiting for the answer. The form goes on to set
        // its listeners either way.
        ActivityCompat.requestPermissions(this, permissions, 1);
        payment.addTextChangedListener(onTextChangedListener());
        gotocontatct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // READ_CONTACTS is requested on every tap. The picker below starts in the same
                // click and does not wait for the user's answer.
                ActivityCompat.requestPermissions(SabtActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);

                // Marshmallow and newer use the system contact picker, and older versions use the
                // in-app ContactsActivity. Both report under request code 500, whose branch treats
                // data.getData() as a contact URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 500);
                } else {
                    Intent intent = new Intent(SabtActivity.this, ContactsActivity.class);
                    startActivityForResult(intent, 500);
                }

            }
        });
        getimagegallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser wraps the gallery pick. Its result comes back as request code 1,
                // which copies the picture, shows it and uploads it.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(Intent.createChooser(intent, "تصویر را انتخاب کنید "), 1);
            }
        });
        getimagecamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFromCamera();
            }
        });
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ImageFragment as an activity and passes the "image" extra. It only does so
                // while image1 is showing, and image1 is shown once a picture has been loaded.
                if (image1.getVisibility() == View.VISIBLE) {

                    // A value with ".jpg" is passed as it is. A bare name from a camera or gallery
                    // upload is first expanded with the server image folder and the ".jpg" suffix.
                    if (namepic.contains(".jpg")) {
                        Intent intent = new Intent(SabtActivity.this, ImageFragment.class);
                        intent.putExtra("image", namepic);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SabtActivity.this, ImageFragment.class);
                        intent.putExtra("image", "http://app-server.example/bime/img/" + namepic + ".jpg");
                        startActivity(intent);
                    }

                }

            }
        });


        // Extras mean edit mode. Each view is filled from them, and tag becomes "edit" at the end
        // of this block.
        extra = getIntent().getExtras();
        if (extra != null) {
            ID = extra.getInt("id");
            // The stored image may be a full location or a bare name. After either branch, namepic
            // holds a form that contains ".jpg", so a later tap on image1 passes it through
            // unchanged.
            if (extra.getString("image1") != null) {
                progressBar3.setVisibility(View.VISIBLE);
                Log.e(TAG, extra.getString("image1"));
                String image1string = extra.getString("image1");
                Objects.requireNonNull(image1string);
                if (image1string.contains(".jpg")) {

                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.GONE);
                    Glide.with(this)
                            .load(extra.getString("image1")).into(image1);
                    namepic = extra.getString("image1");

                    Log.e(TAG + "1", extra.getString("image1"));
                } else {
                    Log.e(TAG + "2", extra.getString("image1"));
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.GONE);
                    Glide.with(this)
                            .load("http://app-server.example/bime/img/" + extra.getString("image1") + ".jpg").into(image1);
                    namepic = "http://app-server.example/bime/img/" + extra.getString("image1") + ".jpg";
                    Log.e(TAG + "3", extra.getString("image1"));
                }
            }
            bimetypesh_lyt.setVisibility(View.VISIBLE);
            name.setText(extra.getString("name"));
            // Only the exact women's label checks that button. Any other value, including a
            // missing one, checks the men's button.
            if ("خانم".equals(extra.getString("gender"))) {
                RadioButton genderButton = findViewById(R.id.genderwomen);
                genderButton.setChecked(true);
            } else {
                RadioButton genderButton = findViewById(R.id.gendermen);
                genderButton.setChecked(true);
            }
            mobile.setText(extra.getString("mobile"));
            if (extra.getString("melli") != null) {
                melli.setText(extra.getString("melli"));
            } else {
                melli.setText("");
            }
            // Bundle.getInt returns 0 for a missing key, so a missing value and a stored 0 both
            // show "0".
            if (extra.getInt("before") != 0) {
                before.setText(String.valueOf(extra.getInt("before")));
            } else {
                before.setText("0");
            }
            serial.setText(extra.getString("serial"));
            // Only a stored 1 turns a switch on. For Autosms, a value other than 0 or 1 leaves the
            // switch as the layout set it.
            if (extra.getInt("birthsms") == 1) {
                birthsms.setChecked(true);
            } else {
                birthsms.setChecked(false);
            }
            if (extra.getInt("autosms") == 1) {
                Autosms.setChecked(true);
            } else if (extra.getInt("autosms") == 0) {
                Autosms.setChecked(false);
            }
            if (extra.getInt("warning") == 1) {
                warning.setChecked(true);
            } else {
                warning.setChecked(false);
            }
            // Both the labelled form and the bare number are accepted. "6" and "6 ماهه" both give
            // paytyp 6 and the label "6 ماهه", which is later used to select the spinner row.
            // equals is called on the extra, so an edit launch has to carry a payType string.
            if (extra.getString("payType").equals("12 ماهه")) {
                paytypestring = "12 ماهه";
                paytyp = 12;
            }
            if (extra.getString("payType").equals("6 ماهه")) {
                paytypestring = "6 ماهه";
                paytyp = 6;
            }
            if (extra.getString("payType").equals("4 ماهه")) {
                paytypestring = "4 ماهه";
                paytyp = 4;
            }
            if (extra.getString("payType").equals("3 ماهه")) {
                paytypestring = "3 ماهه";
                paytyp = 3;
            }
            if (extra.getString("payType").equals("2 ماهه")) {
                paytypestring = "2 ماهه";
                paytyp = 2;
            }
            if (extra.getString("payType").equals("1 ماهه")) {
                paytypestring = "1 ماهه";
                paytyp = 1;
            }
            if (extra.getString("payType").equals("12")) {
                paytypestring = "12 ماهه";
                paytyp = 12;
            }
            if (extra.getString("payType").equals("6")) {
                paytypestring = "6 ماهه";
                paytyp = 6;
            }
            if (extra.getString("payType").equals("4")) {
                paytypestring = "4 ماهه";
                paytyp = 4;
            }
            if (extra.getString("payType").equals("3")) {
                paytypestring = "3 ماهه";
                paytyp = 3;
            }
            if (extra.getString("payType").equals("2")) {
                paytypestring = "2 ماهه";
                paytyp = 2;
            }
            if (extra.getString("payType").equals("1")) {
                paytypestring = "1 ماهه";
                paytyp = 1;
            }
            // The other pay types the form knows, 5 and 7 to 11 months ("5 ماهه").
            if (paytyp == 0) {
                // The number is cut out of the label: "5 ماهه" loses its suffix, leaving "5",
                // which parses to 5. Any other text has to be plain digits by then, or parseInt
                // throws.
                paytypestring = extra.getString("payType");
                paytyp = Integer.parseInt(paytypestring.replace(" ماهه", ""));
            }
            // The three drawable names are kept in fields as well as shown. An edit that does not
            // pick a new company, branch or type then saves the same names back.
            bimeshakheimg = extra.getString("bimeshakheimg");
            bimetypeimg = extra.getString("bimeTypeimg");
            sherkatimg = extra.getString("bimeshimg");
            // getIdentifier looks up the drawable id by the name stored in the row, inside this
            // app's package.
            int resourceId1 = getResources().getIdentifier(extra.getString("bimeshimg"), "drawable",
                    getPackageName());
            imageBimeSh.setImageResource(resourceId1);
            int resourceId2 = getResources().getIdentifier(extra.getString("bimeTypeimg"), "drawable",
                    getPackageName());
            imageBimeType.setImageResource(resourceId2);
            int resourceId3 = getResources().getIdentifier(extra.getString("bimeshakheimg"), "drawable",
                    getPackageName());
            imageBimeTypesh.setImageResource(resourceId3);
            bimeSh.setText(extra.getString("bimesh"));
            bimetypesh.setText(extra.getString("bimeshakhe"));
            bimetype.setText(extra.getString("bimeType"));

            // The life branch shows the term, deposit and adjustment-rate fields and changes the
            // payment hint to a monthly amount.
            if ("بیمه زندگی".equals(extra.getString("bimeshakhe"))) {
                Log.e(TAG, "onCreate: " + extra.getString("bimeshakhe"));
                agree.setVisibility(View.VISIBLE);
                agree.setText(String.valueOf(extra.getInt("agreeYear")));
                seporde.setVisibility(View.VISIBLE);
                seporde.setText(extra.getString("seporde"));
                payment.setHint("توان مالی پرداخت ماهانه .ریال.");
                tadil_lyt.setVisibility(View.VISIBLE);
                // Turns the stored rate of 0 to 40 into the spinner label "N درصد". A value
                // outside that range leaves tadilstring unset, and getIndex then falls back to
                // position 0.
                switch (extra.getInt("tadil")) {
                    case 0:
                        tadilstring = "0 درصد";
                        break;
                    case 1:
                        tadilstring = "1 درصد";
                        break;
                    case 2:
                        tadilstring = "2 درصد";
                        break;
                    case 3:
                        tadilstring = "3 درصد";
                        break;
                    case 4:
                        tadilstring = "4 درصد";
                        break;
                    case 5:
                        tadilstring = "5 درصد";
                        break;
                    case 6:
                        tadilstring = "6 درصد";
                        break;
                    case 7:
                        tadilstring = "7 درصد";
                        break;
                    case 8:
                        tadilstring = "8 درصد";
                        break;
                    case 9:
                        tadilstring = "9 درصد";
                        break;
                    case 10:
                        tadilstring = "10 درصد";
                        break;
                    case 11:
                        tadilstring = "11 درصد";
                        break;
                    case 12:
                        tadilstring = "12 درصد";
                        break;
                    case 13:
                        tadilstring = "13 درصد";
                        break;
                    case 14:
                        tadilstring = "14 درصد";
                        break;
                    case 15:
                        tadilstring = "15 درصد";
                        break;
                    case 16:
                        tadilstring = "16 درصد";
                        break;
                    case 17:
                        tadilstring = "17 درصد";
                        break;
                    case 18:
                        tadilstring = "18 درصد";
                        break;
                    case 19:
                        tadilstring = "19 درصد";
                        break;
                    case 20:
                        tadilstring = "20 درصد";
                        break;
                    case 21:
                        tadilstring = "21 درصد";
                        break;
                    case 22:
                        tadilstring = "22 درصد";
                        break;
                    case 23:
                        tadilstring = "23 درصد";
                        break;
                    case 24:
                        tadilstring = "24 درصد";
                        break;
                    case 25:
                        tadilstring = "25 درصد";
                        break;
                    case 26:
                        tadilstring = "26 درصد";
                        break;
                    case 27:
                        tadilstring = "27 درصد";
                        break;
                    case 28:
                        tadilstring = "28 درصد";
                        break;
                    case 29:
                        tadilstring = "29 درصد";
                        break;
                    case 30:
                        tadilstring = "30 درصد";
                        break;
                    case 31:
                        tadilstring = "31 درصد";
                        break;
                    case 32:
                        tadilstring = "32 درصد";
                        break;
                    case 33:
                        tadilstring = "33 درصد";
                        break;
                    case 34:
                        tadilstring = "34 درصد";
                        break;
                    case 35:
                        tadilstring = "35 درصد";
                        break;
                    case 36:
                        tadilstring = "36 درصد";
                        break;
                    case 37:
                        tadilstring = "37 درصد";
                        break;
                    case 38:
                        tadilstring = "38 درصد";
                        break;
                    case 39:
                        tadilstring = "39 درصد";
                        break;
                    case 40:
                        tadilstring = "40 درصد";
                        break;
                }

                // The pay type adapter is rebuilt here, and the matching row is selected after
                // this if/else, so that selection sees the fresh items.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter
                        .createFromResource(this, R.array.pay_type_array,
                                android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                payType.setAdapter(adapter);
                ghestpardakhti.setVisibility(View.VISIBLE);
                // setText fires the payment watcher, which adds the commas and sets
                // originalString. For life records the stored payment is the monthly amount, and
                // the summary multiplies it by the months: 500,000 × 6 shows 3,000,000.
                payment.setText(String.valueOf(extra.getInt("payment")));
                Log.e(TAG, "onCreate: " + paytyp);
                pardakhti.setText(extra.getInt("payment") * paytyp + "");


            } else {
                Log.e(TAG, "onCreate: " + extra.getString("bimeshakhe"));
                agree.setVisibility(View.GONE);
                seporde.setVisibility(View.GONE);
                tadil_lyt.setVisibility(View.GONE);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter
                        .createFromResource(this, R.array.pay_type_array,
                                android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                payType.setAdapter(adapter);
                txt_paytype.setText("روش پرداخت");
                // Reverses what btn_sabt stored for other branches, which is the per-installment
                // share of a yearly amount. 300,000 stored with paytyp 3 gives 300,000 × 12 / 3 =
                // 1,200,000 in the payment field. The 12L keeps the product in long arithmetic.
                long payzendegi = extra.getInt("payment") * 12L / paytyp;
                ghestpardakhti.setVisibility(View.GONE);
                payment.setText(payzendegi + "");
                pardakhti.setText(extra.getInt("payment") + "");
            }

            // Both spinners are selected by their label text. When no row matches, getIndex
            // returns position 0.
            payType.setSelection(getIndex(payType, paytypestring));
            tadil.setSelection(getIndex(tadil, tadilstring));
            sabtdateYear = extra.getInt("sabtYear");
            sabtdateMonth = extra.getInt("sabtMonth");
            sabtdateDay = extra.getInt("sabtDay");
            birthdateYear = extra.getInt("birthYear");
            birthdateMonth = extra.getInt("birthMonth");
            birthdateDay = extra.getInt("birthDay");
            birthdateYearbimegozar = extra.getInt("birthYearg");
            birthdateMonthbimegozar = extra.getInt("birthMonthg");
            birthdateDaybimegozar = extra.getInt("birthDayg");
            // The stored date labels are shown as they are, while the int fields above are what
            // gets saved. The bimegozar label is rebuilt from its ints as y/m/d.
            tvSabtDate.setText(extra.getString("sabt"));
            tvBirthDate.setText(extra.getString("birth"));
            tvBirthDatebimegozar.setText(birthdateYearbimegozar + "/" + birthdateMonthbimegozar + "/"
                    + birthdateDaybimegozar);
            mTime = extra.getString("time");
            mTimeText.setText(extra.getString("time"));
            tag = "edit";

        }
        // Android also calls this listener for the first selection after layout and after
        // setSelection. So the summary in pardakhti is recomputed on load as well as on each
        // change.
        payType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                String paytypestring = payType.getSelectedItem().toString();
                // Maps the label to months, and accepts both word orders. A label not listed here
                // leaves payTypeint at its previous value.
                switch (paytypestring) {
                    case "ماهه 12":
                        payTypeint = 12;
                        break;
                    case "ماهه 6":
                        payTypeint = 6;
                        break;
                    case "ماهه 4":
                        payTypeint = 4;
                        break;
                    case "ماهه 3":
                        payTypeint = 3;
                        break;
                    case "ماهه 2":
                        payTypeint = 2;
                        break;
                    case "ماهه 1":
                        payTypeint = 1;
                        break;
                    case "3 ماهه":
                        payTypeint = 3;
                        break;
                    case "1 ماهه":
                        payTypeint = 1;
                        break;
                    case "12 ماهه":
                        payTypeint = 12;
                        break;
                    case "2 ماهه":
                        payTypeint = 2;
                        break;
                    case "5 ماهه":
                        payTypeint = 5;
                        break;
                    case "4 ماهه":
                        payTypeint = 4;
                        break;
                    case "7 ماهه":
                        payTypeint = 7;
                        break;
                    case "6 ماهه":
                        payTypeint = 6;
                        break;
                    case "8 ماهه":
                        payTypeint = 8;
                        break;
                    case "9 ماهه":
                        payTypeint = 9;
                        break;
                    case "10 ماهه":
                        payTypeint = 10;
                        break;
                    case "11 ماهه":
                        payTypeint = 11;
                        break;
                }
                String partials;
                String payTypestring;
                partials = payment.getText().toString();

                // Removes the commas that the payment watcher inserts, so that Long.parseLong gets
                // bare digits.
                if (payment.getText().toString().contains(",")) {
                    partials = payment.getText().toString().replaceAll(",", "");
                }
                // With an empty payment or zero months there is nothing to show, so the summary is
                // left as it was.
                if (!partials.isEmpty() && payTypeint > 0) {

                    long partial;
                    partial = Long.parseLong(partials);
                    payTypestring = payType.getSelectedItem().toString();
                    // "0,000" groups digits by three and pads to at least four digits. 300000 is
                    // shown as "300,000" and 5 as "0,005".
                    DecimalFormat pardakhtiformat = new DecimalFormat("0,000");
                    Log.e(TAG, "onItemSelected: " + bimetypesh.getText().toString());
                    Log.e(TAG, "onItemSelected2: " + payTypestring);
                    Log.e(TAG, "onItemSelected3: " + payTypeint);
                    Log.e(TAG, "onItemSelected4: " + partial);
                    // Life: the monthly amount times the months gives one installment, so 500,000
                    // × 3 shows 1,500,000 ریال. Other branches: the yearly amount is scaled in
                    // long integer arithmetic before the float is assigned, so 1,200,000 × 3 / 12
                    // shows 300,000.
                    if (bimetypesh.getText().toString().equals("بیمه زندگی")) {
                        pardakhti.setText(pardakhtiformat.format(payTypeint * partial) + " ریال");
                        ghestpardakhti.setVisibility(View.VISIBLE);
                    } else {
                        ghestpardakhti.setVisibility(View.GONE);
                        float pardakhts;
                        pardakhts = partial * payTypeint / 12;
                        pardakhti.setText(pardakhtiformat.format((int) pardakhts) + " ریال");
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // An app-specific external Pictures folder. The path is kept in mCurrentPhotoPath for the
        // request code 2 result.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public void imageFromCamera() {
        try {
            // Create image directory
            File imageMainDirectory = new File(Environment.getExternalStorageDirectory(), APP_TEMP_FOLDER);
            if (!imageMainDirectory.exists())
                imageMainDirectory.mkdirs();
            // If createImageFile fails, the file stays null. getUriForFile then throws, and the
            // outer catch logs it and shows the generic toast.
            File file = null;
            try {
                file = createImageFile();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "Error while saving picture." + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            // The authority has to match a FileProvider declared for this app. The camera app
            // writes the full-size photo to this URI, and the result returns as request code 2.
            outputFileUri = FileProvider.getUriForFile(SabtActivity.this,
                    "com.zalrofen.app.fileprovider", file);

            // Start intent
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Log.e(TAG, "imageFromCamera: " + e.getMessage());
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    public void init() {
        // Binds every view field from the inflated layout and sets the default "add" mode. It must
        // run after setContentView and before any field is used.
        scrollView = findViewById(R.id.scrollView1);
        ghestpardakhti = findViewById(R.id.ghestpardakhti);
        btn = findViewById(R.id.sabt);
        name = findViewById(R.id.name_et);
        gotocontatct = findViewById(R.id.gotocontatct);
        tvSabtDate = findViewById(R.id.tvSabtDate);
        bimeSh = findViewById(R.id.bimeSh);
        bimetype = findViewById(R.id.bimeType);
        imageBimeType = findViewById(R.id.imageBimeType);
        bimetypesh = findViewById(R.id.bimeTypesh);
        imageBimeTypesh = findViewById(R.id.imageBimeTypesh);
        imageBimeSh = findViewById(R.id.imageBimeSh);
        bimetypesh_lyt = findViewById(R.id.bimetype_lyt);
        mobile = findViewById(R.id.mobile_et);
        tvBirthDate = findViewById(R.id.tvakharDate);
        tvBirthDatebimegozar = findViewById(R.id.tvakharDatebimegozar);
        payment = findViewById(R.id.payment_et);
        payType = findViewById(R.id.get_paytype);
        serial = findViewById(R.id.serial_et);
        birthsms = findViewById(R.id.get_birthsms);
        get_gender = findViewById(R.id.get_gender);
        mTimeText = findViewById(R.id.set_time_sabt);
        Autosms = findViewById(R.id.switchsms);
        tadil = findViewById(R.id.tadil_et);
        tadil_lyt = findViewById(R.id.tadil_lyt);
        agree = findViewById(R.id.agree_et);
        seporde = findViewById(R.id.seporde_et);
        tag = "add";
        txt_paytype = findViewById(R.id.txt_paytype);
        pardakhti = findViewById(R.id.pardakhti);
        sabt_progresswheel = findViewById(R.id.sabt_progresswheel);
        tick = findViewById(R.id.tick);
        melli = findViewById(R.id.melli_et);
        before = findViewById(R.id.before_et);
        warning = findViewById(R.id.switchwarningsms);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        getimagegallery = findViewById(R.id.getimagegallery);
        getimagecamera = findViewById(R.id.getimagecamera);


    }

    private int getIndex(Spinner spinner, String myString) {

        // A linear search that ignores case and compares the displayed text of each item. A miss,
        // a null label included, returns position 0.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    public void showBirthCalendarbimegozar(View view) {
        // The picker opens on today's Persian date and allows years from 1300 to the current year.
        // Today's button is hidden.
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(todayYearP, todayMonthP, todayDayP);
        new PersianDatePickerDialog(this)
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButtonVisible(false)
                .setMinYear(1300)
                .setMaxYear(PersianDatePickerDialog.THIS_YEAR)
                .setInitDate(calendar)
                .setActionTextColor(Color.GRAY)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        // The date is written without zero padding, for example 1370/5/9, and its
                        // three parts are stored for saving. Dismissing the picker changes
                        // nothing.
                        String date = persianCalendar.getPersianYear() + "/" +
                                persianCalendar.getPersianMonth() + "/" +
                                persianCalendar.getPersianDay();
                        tvBirthDatebimegozar.setText(date);
                        birthdateYearbimegozar = persianCalendar.getPersianYear();
                        birthdateMonthbimegozar = persianCalendar.getPersianMonth();
                        birthdateDaybimegozar = persianCalendar.getPersianDay();
                    }

                    @Override
                    public void onDismissed() {

                    }
                }).show();

    }

    public void showBirthCalendar(View view) {
        // Works like the bimegozar picker, but writes to tvBirthDate and the birthdate fields.
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(todayYearP, todayMonthP, todayDayP);
        new PersianDatePickerDialog(this)
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButtonVisible(false)
                .setMinYear(1300)
                .setMaxYear(PersianDatePickerDialog.THIS_YEAR)
                .setInitDate(calendar)
                .setActionTextColor(Color.GRAY)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        // Unpadded y/m/d label. validateBirthdate only checks that this label is
                        // not empty.
                        String date = persianCalendar.getPersianYear() + "/" +
                                persianCalendar.getPersianMonth() + "/" +
                                persianCalendar.getPersianDay();
                        tvBirthDate.setText(date);
                        birthdateYear = persianCalendar.getPersianYear();
                        birthdateMonth = persianCalendar.getPersianMonth();
                        birthdateDay = persianCalendar.getPersianDay();
                    }

                    @Override
                    public void onDismissed() {

                    }
                }).show();

    }

    public void showSabtCalendar(View view) {
        // Works like the other pickers, for the start date. The parts become sYear, sMonth and
        // sDay on save.
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(todayYearP, todayMonthP, todayDayP);
        new PersianDatePickerDialog(this)
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButtonVisible(false)
                .setMinYear(1300)
                .setMaxYear(PersianDatePickerDialog.THIS_YEAR)
                .setInitDate(calendar)
                .setActionTextColor(Color.GRAY)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        String date = persianCalendar.getPersianYear() + "/" +
                                persianCalendar.getPersianMonth() + "/" +
                                persianCalendar.getPersianDay();
                        tvSabtDate.setText(date);
                        sabtdateYear = persianCalendar.getPersianYear();
                        sabtdateMonth = persianCalendar.getPersianMonth();
                        sabtdateDay = persianCalendar.getPersianDay();
                    }

                    @Override
                    public void onDismissed() {

                    }
                }).show();

    }

    public void setTime(View view) {
        // current hour and minute as the picker's initial time
        Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY); // current hour
        int mMinute = c.get(Calendar.MINUTE); // current minute

        // time picker dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(SabtActivity.this,
                this, mHour, mMinute, true);
        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // set selected time into textview
        if (minute < 10) {
            mTime = (hourOfDay + ":0" + minute);
        } else {
            mTime = (hourOfDay + ":" + minute);
        }
        mTimeText.setText(mTime);
    }

    public void showSherkatBime(View view) {
        // The company list returns under request code 100 with "name" and "img" extras.
        Intent intent = new Intent(
                SabtActivity.this,
                SherkatList.class
        );
        startActivityForResult(intent, 100);

    }

    public void showBimeType(View view) {
        // The branch list returns under request code 200 with "namesh" and "imgsh" extras.
        Intent intent = new Intent(
                SabtActivity.this,
                BimeList.class
        );
        startActivityForResult(intent, 200);
    }

    public void bimetype(View view) {
        // Opens the type list for the branch shown in bimetypesh. All six lists report under
        // request code 300 with "name" and "img". A label outside the six cases, such as the
        // default one, opens nothing.
        String type = bimetypesh.getText().toString();
        switch (type) {
            case "بیمه زندگی":
                Intent i = new Intent(
                        SabtActivity.this,
                        BimeZendegiActivity.class
                );
                startActivityForResult(i, 300);
                break;
            case "بیمه مهندسی":
                Intent i2 = new Intent(
                        SabtActivity.this,
                        EngineerActivity.class
                );
                startActivityForResult(i2, 300);
                break;
            case "بیمه اتومبیل":
                Intent i3 = new Intent(
                        SabtActivity.this,
                        OtomobilActivity.class
                );
                startActivityForResult(i3, 300);
                break;
            case "بیمه مسئولیت":
                Intent i4 = new Intent(
                        SabtActivity.this,
                        MasooliyatActivity.class
                );
                startActivityForResult(i4, 300);
                break;
            case "بیمه اشخاص":

                Intent i6 = new Intent(
                        SabtActivity.this,
                        AshkhasActivity.class
                );
                startActivityForResult(i6, 300);

                break;
            case "بیمه اموال":

                Intent i5 = new Intent(
                        SabtActivity.this,
                        AmvalActivity.class
                );
                startActivityForResult(i5, 300);

                break;
        }
    }

    // rotate image
    public static Bitmap rotate(Bitmap bitmap, float angle) {
        // Rotates about the origin and builds a new, filtered bitmap; the input is left as it is.
        // createBitmap recomputes the bounds, so a 90 or 270 degree turn swaps width and height.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //  get file path
    public static String getImageUrlWithAuthority(Context context, Uri uri, String postimgName) {
        // Works only for URIs that have an authority. It decodes the whole picture at full size,
        // writes it out as JPEG and returns the path as a string. It returns null when there is no
        // authority or the stream cannot be opened, and the stream is closed in every case.
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return writeToTempImageAndGetPathUri(context, bmp, postimgName).toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public static String writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage, String postimgName) {
        // The folder sits in the external storage root and is made when missing.
        String imageFolder = Environment.getExternalStorageDirectory() + File.separator + "zalrofen";
        File mediaStorageDir = new File(imageFolder);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        File imageFileRule = new File(mediaStorageDir, postimgName);
        try {

            FileOutputStream fos = new FileOutputStream(imageFileRule);
            // Quality 100 keeps the recompression as close to the decoded pixels as JPEG allows. A
            // FileNotFoundException only shows a toast.
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(inContext, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is built from the fixed name post.jpg. It points at the written file when the
        // caller passes "post.jpg", as the gallery branch does.
        return Environment.getExternalStorageDirectory() + File.separator + "zalrofen" + File.separator + "post.jpg";
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera was given EXTRA_OUTPUT, so the photo is in the file at mCurrentPhotoPath and
        // data may be null. That is why only the result code is checked here.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.GONE);
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);


                ExifInterface exif = null;
                try {
                    File pictureFile = new File(mCurrentPhotoPath);
                    exif = new ExifInterface(pictureFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The orientation falls back to normal when the EXIF data cannot be read. Only the
                // three plain rotations are undone, and other tags leave the bitmap as it is.
                int orientation = ExifInterface.ORIENTATION_NORMAL;

                if (exif != null)
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotate(bitmap, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotate(bitmap, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotate(bitmap, 270);
                        break;

                }


                image1.setImageBitmap(bitmap);
                // nextInt(999999) gives a number from 0 to 999998. A token of "abc" with 4213
                // makes the name "abc4213". That name is uploaded here and later saved as image1.
                Random generator = new Random();
                int n = 999999;
                n = generator.nextInt(n);
                namepic = checkuser + n;
                //  upload image to server
                uploadd.volleyReq(bitmap, namepic);


            } catch (Exception e) {
                Log.v("OnCameraCallBack", Objects.requireNonNull(e.getMessage()));
            }
        }

        // The gallery result needs data, because the picked URI comes from data.getData().
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.GONE);
            selectedImage = data.getData();

            // Copies the picked image into post.jpg in the external folder. The next step decodes
            // from that fixed path whatever this call returns.
            selectedPostImg = getImageUrlWithAuthority(SabtActivity.this, selectedImage, "post.jpg");

            try {
                Bitmap bitmap;

                selectedPostImg = Environment.getExternalStorageDirectory() + File.separator + "zalrofen" + File.separator + "post.jpg";
                bitmap = BitmapFactory.decodeFile(selectedPostImg);


                // The rotation is handled the same way as for the camera, but the EXIF data is
                // read from the copied file.
                ExifInterface exif = null;
                try {
                    File pictureFile = new File(selectedPostImg);
                    exif = new ExifInterface(pictureFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                int orientation = ExifInterface.ORIENTATION_NORMAL;

                if (exif != null)
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotate(bitmap, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotate(bitmap, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotate(bitmap, 270);
                        break;
                }
                image1.setImageBitmap(bitmap);
                Random generator = new Random();
                int n = 999999;
                n = generator.nextInt(n);
                namepic = checkuser + n;
                //  upload image to server
                uploadd.volleyReq(bitmap, namepic);

            } catch (Exception e) {
                Log.e("OnSelectPostImage", Objects.requireNonNull(e.getMessage()));
            }
        }

        // These branches form their own if/else chain, apart from the two photo checks above, so
        // each request code is handled once.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            bimeSh.setText(data.getStringExtra("name"));
            sherkatimg = data.getStringExtra("img");
            int resourceId = getResources().getIdentifier(sherkatimg, "drawable",
                    getPackageName());
            imageBimeSh.setImageResource(resourceId);
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // Choosing a branch also resets the type label and icon. The old type no longer
            // applies, and validateBimeType refuses the "نوع بیمه" default until a new one is
            // picked.
            bimetypesh.setText(data.getStringExtra("namesh"));
            bimeshakheimg = data.getStringExtra("imgsh");
            int resourceId = getResources().getIdentifier(bimeshakheimg, "drawable",
                    getPackageName());
            imageBimeTypesh.setImageResource(resourceId);
            bimetypesh_lyt.setVisibility(View.VISIBLE);
            bimetype.setText("نوع بیمه");
            imageBimeType.setImageResource(R.drawable.ic_beach);
            // Other branches hide the term, deposit and rate fields. The life branch shows them
            // and asks for a monthly amount. Both rebuild the pay type adapter, which also resets
            // its selection.
            if (!data.getStringExtra("namesh").equals("بیمه زندگی")) {
                tadil_lyt.setVisibility(View.GONE);
                agree.setVisibility(View.GONE);
                seporde.setVisibility(View.GONE);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter
                        .createFromResource(this, R.array.pay_type_array,
                                android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                payType.setAdapter(adapter);
                txt_paytype.setText("روش پرداخت");
            }
            if (data.getStringExtra("namesh").equals("بیمه زندگی")) {
                payment.setHint("توان مالی پرداخت ماهانه .ریال.");
                agree.setVisibility(View.VISIBLE);
                seporde.setVisibility(View.VISIBLE);
                tadil_lyt.setVisibility(View.VISIBLE);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter
                        .createFromResource(this, R.array.pay_type_array,
                                android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                payType.setAdapter(adapter);
                txt_paytype.setText("روش پرداخت");

            }
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            // A type picked from one of the six branch lists. Its drawable name is kept for
            // saving.
            bimetype.setText(data.getStringExtra("name"));
            bimetypeimg = data.getStringExtra("img");
            int resourceId = getResources().getIdentifier(bimetypeimg, "drawable",
                    getPackageName());
            imageBimeType.setImageResource(resourceId);

        } else if (requestCode == 500 && resultCode == RESULT_OK) {
            // The field is cleared first, because the number is added with append further down.
            mobile.setText(null);
            try {
                @SuppressLint("Recycle")
                Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                ContentResolver cr = getContentResolver();
                int phoneIdx;
                String name = "";
                String phoneNo = "";
                // The break ends this loop after one pass. Phone rows are looked up by the
                // contact's id, and only the first number is taken. A contact with no phone
                // appends an empty string.
                while (cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    if (pCur.moveToFirst()) {
                        phoneIdx = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        name = pCur.getString(pCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        phoneNo = pCur.getString(phoneIdx);
                    }
                    Log.e("Phone no & name :***: ", name + " : " + phoneNo);
                    mobile.append(phoneNo);
                    break;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e("gg : ", e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error :: ", e.toString());
            }

        }
        // super runs after the handling above so the parent activity also gets the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void close_sabt(View view) {
        finish();

    }

    private boolean validateName() {
        // Like every validator below, a failing check shows a red snackbar with its own message
        // and returns false.
        if (name.getText().toString().trim().isEmpty()) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "نام نامعتبر است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateGender() {
        if (get_gender.getCheckedRadioButtonId() == -1) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "جنسیت انتخاب نشده است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateMobile() {
        // Accepts an optional 0 or +98 prefix, then 9 and nine more digits, so the number is 10
        // digits long after the prefix. Surrounding spaces are trimmed first.
        if (!mobile.getText().toString().trim().matches("(\\+98|0)?9\\d{9}")) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "شماره تلفن نامعتبر است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validatePay() {
        // The amount is saved as an int, so one above its range is refused too.
        if (payment.getText().toString().trim().isEmpty()
                || originalString.length() > 10 || Long.parseLong(originalString) > Integer.MAX_VALUE) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "مبلغ بیمه نامعتبر است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateTadil() {
        // The rate only counts while the life layout is showing. Other branches pass whatever the
        // spinner holds.
        if (tadil_lyt.getVisibility() == View.VISIBLE && tadil.getSelectedItem().toString().equals("انتخاب کنید")) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "مقدار نرخ تعدیل را انتخاب کنید", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateAgree() {
        // The term is only required while tadil_lyt is visible, since it is shown and hidden
        // together with the term field.
        if (tadil_lyt.getVisibility() == View.VISIBLE && agree.getText().toString().trim().isEmpty()) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "مدت قرارداد نامعتبر است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateSerial() {
        if (serial.getText().toString().trim().isEmpty()) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "سریال نامعتبر است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateSabtdate() {

        // The label only gets text from showSabtCalendar or the edit extras, so an empty label
        // means no date was picked.
        if (tvSabtDate.getText().toString().trim().isEmpty()) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "تاریخ شروع بیمه نامه انتخاب نشده", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateBirthdate() {
        if (tvBirthDate.getText().toString().trim().isEmpty()) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "تاریخ تولد انتخاب نشده", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validatePayType() {
        // The spinner's placeholder row counts as no choice.
        if (payType.getSelectedItem().toString().equals("انتخاب کنید")) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "روش پرداخت نامعتبر است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateBimeShakhe() {
        String shakhe = bimetypesh.getText().toString().trim();

        // "شاخه بیمه" is the label shown before any branch is picked, so it counts as missing.
        if (shakhe.isEmpty() || shakhe.equals("شاخه بیمه")) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "شاخه بیمه انتخاب نشده است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateBimeType() {
        String type = bimetype.getText().toString().trim();
        // "نوع بیمه" is the label that the request code 200 branch writes, so a type reset by a
        // branch change is refused here.
        if (type.isEmpty() || type.equals("نوع بیمه")) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "نوع بیمه انتخاب نشده است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateBimeSherkat() {
        String sh = bimeSh.getText().toString().trim();

        // The company's default label is refused like an empty one.
        if (sh.isEmpty() || sh.equals("شرکت بیمه ای")) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "شرکت بیمه ای انتخاب نشده است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean validateTime() {
        if (mTimeText.getText().toString().trim().isEmpty()) {
            Snackbar snackbar = Snackbar
                    .make(scrollView, "زمان یادآوری انتخاب نشده است", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
            snackbar.show();
            return false;
        }

        return true;
    }

    private boolean submitForm() {
        // The validators run in this order and stop at the first failure. The user sees one
        // message at a time, for the earliest field that is wrong.
        if (!validateName()) {
        } else if (!validateGender()) {
        } else if (!validateBirthdate()) {
        } else if (!validateMobile()) {
        } else if (!validateSabtdate()) {
        } else if (!validateBimeShakhe()) {
        } else if (!validateBimeType()) {
        } else if (!validateBimeSherkat()) {
        } else if (!validatePay()) {
        } else if (!validatePayType()) {
        } else if (!validateTadil()) {
        } else if (!validateAgree()) {
        } else if (!validateSerial()) {
        } else if (!validateTime()) {
        } else {
            return true;
        }

        return false;
    }

    // formats the payment field with thousands separators
    private TextWatcher onTextChangedListener() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Removing the watcher before setText stops this method from calling itself on its
                // own change. The watcher is put back at the end, even when parsing fails.
                payment.removeTextChangedListener(this);

                try {
                    // "1234567" becomes "1,234,567", and a retyped "1,234,5678" is stripped to
                    // 12345678 and shown as "12,345,678". Empty or non-digit text throws
                    // NumberFormatException, so the field stays as it is and originalString keeps
                    // the stripped text.
                    originalString = s.toString();
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    Long longval;

                    longval = Long.parseLong(originalString);
                    // Locale.US gives ',' as the separator and ASCII digits whatever the device
                    // locale is, which the comma stripping elsewhere depends on.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);


                    payment.setText(formattedString);
                    // setText moves the cursor to the start, so it is put back at the end to keep
                    // typing in place.
                    payment.setSelection(payment.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                payment.addTextChangedListener(this);
            }


            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept the inflation of every view in this
        // screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back closes the form without saving.
        finish();

    }


    public void btn_sabt(View view) {
        // Nothing is built or saved unless every validator passes. The tick is swapped for the
        // progress wheel while the save runs.
        if (submitForm()) {
            tick.setVisibility(View.GONE);
            sabt_progresswheel.setVisibility(View.VISIBLE);

            Data data = new Data();

            data.setName(name.getText().toString());

            // validateGender has already passed, so the checked id points to a real RadioButton.
            data.setGender(((RadioButton) findViewById(get_gender.getCheckedRadioButtonId())).getText().toString().trim());

            data.setsYear(sabtdateYear);
            data.setsMonth(sabtdateMonth);
            data.setsDay(sabtdateDay);


            data.setImage1(namepic);

            data.setMobile(mobile.getText().toString());

            data.setMelli(melli.getText().toString());

            // The warning value comes from the before field, and an empty field gives 0.
            data.setWarning(before.getText().toString().isEmpty() ? 0 : Integer.parseInt(before.getText().toString()));


            data.setbYear(birthdateYear);
            data.setbMonth(birthdateMonth);
            data.setbDay(birthdateDay);

            data.setbgYear(birthdateYearbimegozar);
            data.setbgMonth(birthdateMonthbimegozar);
            data.setbgDay(birthdateDaybimegozar);

            data.setBimeShakhe(bimetypesh.getText().toString());

            data.setBimeType(bimetype.getText().toString());

            data.setBimeShakheimg(bimeshakheimg);

            data.setBimeTypeimg(bimetypeimg);

            data.setBimeSh(bimeSh.getText().toString());

            data.setBimeShimg(sherkatimg);

            // Reads the months from the final selection again. A label not listed keeps the value
            // the spinner listener set.
            switch (payType.getSelectedItem().toString()) {
                case "3 ماهه":
                    payTypeint = 3;
                    Log.e(TAG, "btn_sabt1: " + payType.getSelectedItem().toString() + "\n" + payTypeint);
                    break;
                case "1 ماهه":
                    payTypeint = 1;
                    Log.e(TAG, "btn_sabt1: " + payType.getSelectedItem().toString() + "\n" + payTypeint);
                    break;
                case "12 ماهه":
                    payTypeint = 12;
                    Log.e(TAG, "btn_sabt1: " + payType.getSelectedItem().toString() + "\n" + payTypeint);
                    break;
                case "2 ماهه":
                    payTypeint = 2;
                    Log.e(TAG, "btn_sabt1: " + payType.getSelectedItem().toString() + "\n" + payTypeint);
                    break;
                case "5 ماهه":
                    payTypeint = 5;
                    break;
                case "4 ماهه":
                    payTypeint = 4;
                    Log.e(TAG, "btn_sabt1: " + payType.getSelectedItem().toString() + "\n" + payTypeint);
                    break;
                case "7 ماهه":
                    payTypeint = 7;
                    break;
                case "6 ماهه":
                    payTypeint = 6;
                    Log.e(TAG, "btn_sabt1: " + payType.getSelectedItem().toString() + "\n" + payTypeint);
                    break;
                case "8 ماهه":
                    payTypeint = 8;
                    break;
                case "9 ماهه":
                    payTypeint = 9;
                    break;
                case "10 ماهه":
                    payTypeint = 10;
                    break;
                case "11 ماهه":
                    payTypeint = 11;
                    break;
            }
            data.setPayType(payType.getSelectedItem().toString());
            // The rate is only read for the life layout, and every other branch stores 0.
            if (tadil_lyt.getVisibility() == View.VISIBLE) {
                switch (tadil.getSelectedItem().toString()) {
                    case "3 درصد":
                        tadilint = 3;
                        break;
                    case "4 درصد":
                        tadilint = 4;
                        break;
                    case "5 درصد":
                        tadilint = 5;
                        break;
                    case "6 درصد":
                        tadilint = 6;
                        break;
                    case "7 درصد":
                        tadilint = 7;
                        break;
                    case "8 درصد":
                        tadilint = 8;
                        break;
                    case "9 درصد":
                        tadilint = 9;
                        break;
                    case "0 درصد":
                        tadilint = 0;
                        break;
                    case "1 درصد":
                        tadilint = 1;
                        break;
                    case "2 درصد":
                        tadilint = 2;
                        break;
                    case "10 درصد":
                        tadilint = 10;
                        break;
                    case "11 درصد":
                        tadilint = 11;
                        break;
                    case "12 درصد":
                        tadilint = 12;
                        break;
                    case "13 درصد":
                        tadilint = 13;
                        break;
                    case "14 درصد":
                        tadilint = 14;
                        break;
                    case "15 درصد":
                        tadilint = 15;
                        break;
                    case "16 درصد":
                        tadilint = 16;
                        break;
                    case "17 درصد":
                        tadilint = 17;
                        break;
                    case "18 درصد":
                        tadilint = 18;
                        break;
                    case "19 درصد":
                        tadilint = 19;
                        break;
                    case "20 درصد":
                        tadilint = 20;
                        break;
                    case "21 درصد":
                        tadilint = 21;
                        break;
                    case "22 درصد":
                        tadilint = 22;
                        break;
                    case "23 درصد":
                        tadilint = 23;
                        break;
                    case "24 درصد":
                        tadilint = 24;
                        break;
                    case "25 درصد":
                        tadilint = 25;
                        break;
                    case "26 درصد":
                        tadilint = 26;
                        break;
                    case "27 درصد":
                        tadilint = 27;
                        break;
                    case "28 درصد":
                        tadilint = 28;
                        break;
                    case "29 درصد":
                        tadilint = 29;
                        break;
                    case "30 درصد":
                        tadilint = 30;
                        break;
                    case "31 درصد":
                        tadilint = 31;
                        break;
                    case "32 درصد":
                        tadilint = 32;
                        break;
                    case "33 درصد":
                        tadilint = 33;
                        break;
                    case "34 درصد":
                        tadilint = 34;
                        break;
                    case "35 درصد":
                        tadilint = 35;
                        break;
                    case "36 درصد":
                        tadilint = 36;
                        break;
                    case "37 درصد":
                        tadilint = 37;
                        break;
                    case "38 درصد":
                        tadilint = 38;
                        break;
                    case "39 درصد":
                        tadilint = 39;
                        break;
                    case "40 درصد":
                        tadilint = 40;
                        break;
                }
            } else if (tadil_lyt.getVisibility() != View.VISIBLE) {
                tadilint = 0;
            }
            data.setTadil(tadilint);
            // The term in years is parsed from the field for life records, and other branches use
            // 1.
            if (agree.getVisibility() == View.VISIBLE) {
                agreeYear = Integer.parseInt(agree.getText().toString());
            } else if (agree.getVisibility() != View.VISIBLE) {
                agreeYear = 1;
            }
            // The deposit text is saved as typed when its field is showing. Otherwise it is "0".
            if (seporde.getVisibility() == View.VISIBLE) {
                sepordeh = seporde.getText().toString();
            } else if (agree.getVisibility() != View.VISIBLE) {
                sepordeh = "0";
            }
            // Life stores the monthly amount as typed. Other branches store the yearly amount
            // times the months divided by 12, in long arithmetic: 1,200,000 × 3 / 12 = 300,000.
            // onCreate reverses this when an edit opens.
            if (bimetypesh.getText().toString().equals("بیمه زندگی")) {
                paymentint = Integer.parseInt(originalString);
                data.setPayment(paymentint);
            } else {
                paymentint = Integer.parseInt(originalString);
                data.setPayment((int) ((long) paymentint * payTypeint / 12));
            }

            data.setSepordeh(sepordeh);
            data.setAgreeYear(agreeYear);

            data.setSerial(serial.getText().toString());

            // The setEshterak field is always saved as 0 here.
            data.setEshterak(0);

            data.setTime(mTime);

            if (Autosms.isChecked()) {
                data.setAutoSms(1);
            } else if (!Autosms.isChecked()) {
                data.setAutoSms(0);
            }
            if (birthsms.isChecked()) {
                data.setAutoSmsBirth(1);
            } else if (!birthsms.isChecked()) {
                data.setAutoSmsBirth(0);
            }
            if (warning.isChecked()) {
                data.setSmsWarning(1);
            } else if (!warning.isChecked()) {
                data.setSmsWarning(0);
            }


            // The installment count is the term in months divided by the months per installment,
            // in integer division. 10 years paid monthly gives 120, 1 year every 3 months gives 4,
            // and 1 year every 5 months gives 2.
            data.setTedad(agreeYear * 12 / payTypeint);


            // Without a connection, nothing is written. The tick comes back and a snackbar asks
            // for internet.
            if (!NetworkCheck.isConnect(SabtActivity.this)) {
                tick.setVisibility(View.VISIBLE);
                sabt_progresswheel.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(scrollView, "اینترنت خود را وصل کنید", Snackbar.LENGTH_SHORT);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
                snackbar.show();
            }

            else {
                if (tag.equals("add")) {

                    tick.setVisibility(View.GONE);
                    sabt_progresswheel.setVisibility(View.VISIBLE);

                    // In add mode, Api_ChargeCoin.ShowCoin reports a value first. A 0 inserts the
                    // row at once. Any other value needs SpendCoin to answer "ok" before the
                    // insert, and other answers leave the form open with an error.
                    Api_ChargeCoin finalApi_chargeCoin = new Api_ChargeCoin(this);
                    finalApi_chargeCoin.ShowCoin(new Api_ChargeCoin.GetEtebar() {

                        @Override
                        public void EtebarCoin(int EtebarCoin) {
                            if (EtebarCoin == 0) {
                                ID = dbHelper.insertDb(data);
                                Toast.makeText(SabtActivity.this, "ثبت شد", Toast.LENGTH_SHORT).show();
                                afterSave();
                            } else {
                                finalApi_chargeCoin.SpendCoin(new Api_ChargeCoin.GetStatus() {
                                    @Override
                                    public void Status(String status) {
                                        if (status.equals("ok")) {
                                            ID = dbHelper.insertDb(data);
                                            Toast.makeText(SabtActivity.this, "ثبت شد", Toast.LENGTH_SHORT).show();
                                            afterSave();
                                        } else {
                                            Snackbar snackbar = Snackbar
                                                    .make(scrollView, "خطا در ارتباط با سرور بیمه بیدار", Snackbar.LENGTH_SHORT);
                                            View sbView = snackbar.getView();
                                            sbView.setBackgroundColor(Color.parseColor("#e74c3c"));
                                            snackbar.show();
                                        }
                                    }
                                });

                            }
                        }
                    });


                } else if (tag.equals("edit")) {
                    Log.e(TAG, "btn_edit: ");
                    // The id is taken out of the values, so update writes only the data columns
                    // into row ID.
                    data.setId(ID);
                    ContentValues eachdata = data.getContentValuesForDb();
                    eachdata.remove("id");
                    dbHelper.update(data.getId(), eachdata);
                    afterSave();
                }
            }

        }
    }

    /** After the row is written: the due-date service, the cloud backup, and back to the list. */
    private void afterSave() {
        // start the due-date service
        Intent serviceIntent = new Intent(getApplicationContext(), SarresidService.class);
        // Oreo and newer must use startForegroundService for a background start. That call
        // requires the service to enter the foreground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(SabtActivity.this, serviceIntent);
        } else {
            startService(serviceIntent);
        }

        // backup data to server
        SharedPreferences shtoken = SabtActivity.this.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        // The backup runs unless the stored flag has been set to something other than 1, and a
        // missing flag counts as on.
        int turnoffbackup = shtoken.getInt("turnoffbackup", 1);
        String checkuser = shtoken.getString("token", null);
        if (turnoffbackup == 1) {
            Thread backupThread;
            // The two-String uploadFile does blocking network I/O, so it runs on its own thread.
            // The database path is passed as selectedFilePath and the token as the uploaded file
            // name.
            backupThread = new Thread(new Runnable() {
                public void run() {
                    uploadFile("/data/com.zalrofen.app/databases/dataDb", checkuser);
                }
            });
            backupThread.start();
        }

        // broadcast the change and close
        Intent broadcast = new Intent("INTENT_CLOSE").putExtra("upload", 1);
        LocalBroadcastManager.getInstance(SabtActivity.this).sendBroadcast(broadcast);
        finish();
    }

    public Boolean uploadFile(String urlString, File fileUpload, String useremail) {
        // A modal dialog with no cancel option stays up until one of the callbacks below dismisses
        // it.
        final ProgressDialog dialog = ProgressDialog.show(SabtActivity.this, "در حال آپلود تصویر", "لطفا کمی صبر کنید", false, false);

        OkHttpClient client = new OkHttpClient();
        // The 300-second limits on connect, read and write allow large files on slow links.
        client.setConnectTimeout(300, TimeUnit.SECONDS);
        client.setReadTimeout(300, TimeUnit.SECONDS);
        client.setWriteTimeout(300, TimeUnit.SECONDS);

        MediaType mediaType = MediaType.parse("application/octet-stream");
        try {
            // The file goes in the multipart form field "uploaded_file", with useremail as its
            // file name.
            RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("uploaded_file", useremail,
                            RequestBody.create(mediaType, fileUpload))
                    .build();
            Request request = new Request.Builder()
                    .url(urlString)
                    .addHeader("Accept", "application/json;")
                    .method("POST", requestBody)
                    .build();
            // enqueue returns right away. The true below only means the request was queued, not
            // that the upload worked. The catch returns false when building the request throws.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // OkHttp runs its callbacks on its own thread, so the dialog and toasts are
                    // moved to the UI thread.
                    SabtActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(SabtActivity.this, "عملیات ناموفق", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body can only be read once, so it is kept in post. Only an exact
                    // "success" shows the success toast. Any other text is shown as it came.
                    final String post = response.body().string();
                    Log.e("response", post);
                    Log.e("response1", "" + response.code());
                    Log.e("response2", "" + response.message());
                    SabtActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (post.equals("success")) {
                                Toast.makeText(SabtActivity.this, "با موفقیت بارگذاری شد", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SabtActivity.this, post, Toast.LENGTH_SHORT).show();
                            }
                            Log.e("response", post);
                            dialog.dismiss();
                        }
                    });
                    // Closing the body frees the connection after it has been read.
                    response.body().close();
                }
            });
            return true;
        } catch (
                Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
            Log.e("failure1", e.toString());
            return false;
        }
    }

    public int uploadFile(final String selectedFilePath, final String urlLink) {

        int serverResponseCode = 0;

        HttpURLConnection connection = null;
        DataOutputStream dataOutputStream;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1024 * 1024;

        // The path is taken relative to Environment.getDataDirectory(), not as an absolute path.
        File selectedFile = new File(Environment.getDataDirectory(), selectedFilePath);
        String[] parts = selectedFilePath.split("/");
        final String fileName = parts[parts.length - 1];


        // A missing file is reported on the UI thread, since the caller runs on a background
        // thread. The method then returns 0 without connecting.
        if (!selectedFile.isFile()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SabtActivity.this, "Source File Doesn't Exist: " + selectedFilePath, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "run: Source File Doesn't Exist: " + selectedFilePath);
                }
            });

            return 0;
        } else {
            try {
                FileInputStream fileInputStream = new FileInputStream(selectedFile);
                URL url = new URL("https://app-server.example/bime/uploadtoserver.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                // The boundary declared in this header has to match the "--" markers written into
                // the body below.
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setRequestProperty("uploaded_file", urlLink);
                dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                // The token is sent as the file name of the "uploaded_file" part.
                String connstr = "Content-Disposition: form-data; name=\"uploaded_file\";filename=" + "\"" + urlLink + "\"" + lineEnd;
                dataOutputStream.writeBytes(connstr);
                dataOutputStream.writeBytes(lineEnd);
                bytesAvailable = fileInputStream.available();
                // The file is read in chunks of at most 1 MiB, with each size bounded by what
                // available() reports.
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    dataOutputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                dataOutputStream.writeBytes(lineEnd);
                // The closing marker is the boundary with "--" on both sides, and it ends the
                // multipart body.
                dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                // getResponseCode sends the request and waits for the answer. Only a 200 shows the
                // backup toast, and other codes are just returned.
                serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();
                Log.i("Upload", "Server Response is: " + serverResponseMessage + ": " + serverResponseCode);


                if (serverResponseCode == 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SabtActivity.this, "اطلاعات پشتیبان گیری شد", Toast.LENGTH_SHORT).show();
                        }
                    });


                }
                fileInputStream.close();
                dataOutputStream.flush();
                dataOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e(TAG, "uploadFile: URL error!");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "uploadFile: Cannot Read/Write File!");
            }
            // The connection is closed after every attempt that got past the file check. The
            // method returns the HTTP code, or 0 when an exception came before the response.
            if (connection != null) {
                Log.e(TAG, "uploadFile: disconnect");
                connection.disconnect();
            }
            return serverResponseCode;
        }

    }

}
