/*
 * Lets the user pick a start and an end Persian date plus an insurance branch and type, then
 * exports the matching rows to a spreadsheet and can open the folder that holds it. onCreate works
 * out today's Persian date, which both date pickers open on. It also wires the branch spinner so
 * that each branch loads its own list into the type spinner. Each picker stores its date as
 * display text and as year, month and day fields. saveExel reads those fields only after
 * submitForm confirms both date views no longer show their placeholder text. It then queries
 * DbHelper.getBimeForExel and writes one sheet with jxl.
 */
package com.zalrofen.app.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Lib.GenericFileProvider;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Screen that exports policies between two picked Persian dates, filtered by branch and type, to
 * an .xls file in a ZalroFen folder under the app's own folder on external storage.
 */
public class ReportActivity extends AppCompatActivity {

    // Here Storage Permissions Must be Read and Write Both
    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // Here Storage Permissions for android 13(Tiramisu) or above
    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private static final int REQUEST_PERMISSIONS = 30;
    /**
     * Chooses the permission set by SDK level: from API 33 (TIRAMISU) upward it returns the three
     * media-read permissions, and below that the external storage write and read pair.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    Calendar today;
    Spinner spinnerShakhe, spinnerType;
    TextView tvfirstDate, tvsecondDate, tvbimetype;
    /**
     * Display text of each picked date in year/month/day order without zero padding, so a
     * single-digit month or day shows as one digit.
     */
    String datedatea,datedateb;
    int todayYearG, todayMonthG, todayDayG;
    /**
     * Today's Persian date, used as the initial date of both pickers.
     */
    int todayYearP,todayMonthP,todayDayP;
    /**
     * Picked Persian dates, left at 0 until a picker reports a selection; saveExel reaches them
     * only after validation confirms both pickers were used.
     */
    int firstdateYear,firstdateMonth,firstdateDay;
    int seconddateYear,seconddateMonth,seconddateDay;

    Data data = new Data();
    /**
     * Replaced by the query result on every export.
     */
    ArrayList<Data> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Requests the set returned by permissions() as soon as the screen is created, with
        // request code 1.
        ActivityCompat.requestPermissions(this, permissions(), 1);

        tvfirstDate = findViewById(R.id.tvfirstDate);
        tvsecondDate = findViewById(R.id.tvsecondDate);
        spinnerShakhe = findViewById(R.id.spinnerShakhe);
        spinnerType = findViewById(R.id.spinnerType);
        tvbimetype = findViewById(R.id.textView33);


        today = Calendar.getInstance();
        todayYearG = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives months 1 to 12.
        todayMonthG = (today.get(Calendar.MONTH) + 1);
        todayDayG = today.get(Calendar.DAY_OF_MONTH);

        // Converts today's Gregorian date to Persian; the getters are read after
        // GregorianToPersian runs, so they return the converted values.
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP = roozh.getYear();
        todayMonthP = roozh.getMonth();
        todayDayP = roozh.getDay();


        // The selected branch text decides the type spinner. "همه" hides the type spinner and its
        // label. Each other listed branch shows both and loads that branch's string-array
        // resource. A branch matching no case leaves the type spinner unchanged.
        spinnerShakhe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = spinnerShakhe.getSelectedItem().toString();

                switch (item) {
                    case "همه":
                        // Hiding is consistent with saveExel, which never reads spinnerType when
                        // the branch is "همه".
                        spinnerType.setVisibility(View.GONE);
                        tvbimetype.setVisibility(View.GONE);
                        break;
                    case "بیمه اشخاص":
                        spinnerType.setVisibility(View.VISIBLE);
                        tvbimetype.setVisibility(View.VISIBLE);
                        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(ReportActivity.this,
                                R.array.bimetypeash_array, android.R.layout.simple_spinner_item);
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(adapter1);
                        break;
                    case "بیمه مسئولیت":
                        spinnerType.setVisibility(View.VISIBLE);
                        tvbimetype.setVisibility(View.VISIBLE);
                        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(ReportActivity.this,
                                R.array.bimetypemas_array, android.R.layout.simple_spinner_item);
                        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(adapter2);
                        break;
                    case "بیمه اتومبیل":
                        spinnerType.setVisibility(View.VISIBLE);
                        tvbimetype.setVisibility(View.VISIBLE);
                        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(ReportActivity.this,
                                R.array.bimetypeoto_array, android.R.layout.simple_spinner_item);
                        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(adapter3);
                        break;
                    case "بیمه مهندسی":
                        spinnerType.setVisibility(View.VISIBLE);
                        tvbimetype.setVisibility(View.VISIBLE);
                        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(ReportActivity.this,
                                R.array.bimetypeeng_array, android.R.layout.simple_spinner_item);
                        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(adapter4);
                        break;
                    case "بیمه زندگی":
                        spinnerType.setVisibility(View.VISIBLE);
                        tvbimetype.setVisibility(View.VISIBLE);
                        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(ReportActivity.this,
                                R.array.bimetypez_array, android.R.layout.simple_spinner_item);
                        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(adapter5);
                        break;
                    case "بیمه اموال":
                        spinnerType.setVisibility(View.VISIBLE);
                        tvbimetype.setVisibility(View.VISIBLE);
                        ArrayAdapter<CharSequence> adapter6 = ArrayAdapter.createFromResource(ReportActivity.this,
                                R.array.bimetypeam_array, android.R.layout.simple_spinner_item);
                        adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(adapter6);
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    public void tvfirstDateClick(View view) {

        // The picker opens on today's Persian date computed in onCreate rather than on any earlier
        // choice.
        PersianCalendar initDate = new PersianCalendar();
        initDate.setPersianDate(todayYearP, todayMonthP, todayDayP);
        PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setInitDate(initDate)
                .setActionTextColor(Color.GRAY)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        // Setting the text replaces the placeholder that validatefirstDate checks
                        // for. The numeric fields feed the query and the sheet name.
                        datedatea = persianCalendar.getPersianYear() + "/" + persianCalendar.getPersianMonth() + "/" + persianCalendar.getPersianDay();
                        tvfirstDate.setText(datedatea);
                        firstdateYear = persianCalendar.getPersianYear();
                        firstdateMonth = persianCalendar.getPersianMonth();
                        firstdateDay = persianCalendar.getPersianDay();
                    }

                    // Dismissing keeps any previously picked first date and its text.
                    @Override
                    public void onDismissed() {
                    }
                });
        picker.show();

    }

    public void tvsecondDateClick(View view) {

        // Same picker setup as the first date, but the selection goes to the second-date text and
        // fields checked by validatesecondDate.
        PersianCalendar initDate = new PersianCalendar();
        initDate.setPersianDate(todayYearP, todayMonthP, todayDayP);
        PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setInitDate(initDate)
                .setActionTextColor(Color.GRAY)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        datedateb = persianCalendar.getPersianYear() + "/" + persianCalendar.getPersianMonth() + "/" + persianCalendar.getPersianDay();
                        tvsecondDate.setText(datedateb);
                        seconddateYear = persianCalendar.getPersianYear();
                        seconddateMonth = persianCalendar.getPersianMonth();
                        seconddateDay = persianCalendar.getPersianDay();
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
        picker.show();
    }

    /**
     * Validates, queries, builds the workbook, then shows a toast only if writing and closing both
     * succeed. With either date unpicked, submitForm shows its own toast and nothing is queried or
     * written.
     */
    public void saveExel(View view) {

        if (!submitForm()) {
            return;
        }
        DbHelper dbhelper = new DbHelper(this);
        String selectShakhe = spinnerShakhe.getSelectedItem().toString();
        // Defaults the type to "همه" so that a hidden type spinner, which may still hold a
        // selection from an earlier branch, is ignored.
        String selectType = "همه" ;
        if(!selectShakhe.equals("همه")){
            selectType = spinnerType.getSelectedItem().toString();
        }
        // Both dates go in as separate year, month and day ints, together with the branch and type
        // strings.
        dataList = dbhelper.getBimeForExel(firstdateYear, firstdateMonth, firstdateDay, seconddateYear,
                seconddateMonth, seconddateDay, selectShakhe, selectType);

        // App-specific external folder; the report goes into its ZalroFen subfolder.
        File root = getExternalFilesDir(null);
        // Timestamp down to the second, so exports made in different seconds get different file
        // names.
        String currentDate = new SimpleDateFormat("yyyy_MM_dd_HHmmss").format(new Date());
        // The leading slash is harmless here because new File(parent, child) joins this path under
        // the parent directory.
        String reportPath = "/ZalroFen/Report_" + currentDate + ".xls";
        File directory = new File(root.getAbsolutePath());
        File dirxl = new File(directory, "/ZalroFen/");
        // The base folder is made first and the ZalroFen folder second, so the file's parent
        // exists before jxl creates it.
        if (!directory.isDirectory()) directory.mkdirs();
        if (!dirxl.isDirectory()) dirxl.mkdirs();

        try {
            File file = new File(directory, reportPath);
            WorkbookSettings workbookSettings = new WorkbookSettings();
            workbookSettings.setLocale(new Locale("en", "EN"));
            // createWorkbook only sets up the target file; nothing reaches disk until write()
            // runs.
            WritableWorkbook workbook = Workbook.createWorkbook(file, workbookSettings);
            // Excel sheet name. 0 represents first sheet
            WritableSheet sheet = workbook.createSheet("گزارش از" + firstdateDay + "-" + firstdateMonth + "-" + firstdateYear + "تا"
                               + seconddateDay + "-" + seconddateMonth + "-" + seconddateYear, 0);

            // Row 0 holds eight header labels in columns 0 to 7, and data rows start at row 1.
            sheet.addCell(new Label(0, 0, "نام و نام خانوادگی")); // column and row
            sheet.addCell(new Label(1, 0, "تاریخ تولد"));
            sheet.addCell(new Label(2, 0, "شماره بیمه"));
            sheet.addCell(new Label(3, 0, "نوع بیمه"));
            sheet.addCell(new Label(4, 0, "شرکت بیمه"));
            sheet.addCell(new Label(5, 0, "تاریخ شروع بیمه نامه"));
            sheet.addCell(new Label(6, 0, "تاریخ سررسید"));
            sheet.addCell(new Label(7, 0, "شماره تلفن"));

            // Widths are set only for columns 0, 2, 5, 6 and 7; columns 1, 3 and 4 keep the jxl
            // default width.
            sheet.setColumnView(0, 20);
            sheet.setColumnView(2, 20);
            sheet.setColumnView(5, 15);
            sheet.setColumnView(6, 10);
            sheet.setColumnView(7, 12);

            // With an empty result the file is still written and holds only the header row.
            if (!dataList.isEmpty()) {
                Log.e("datalist", "" + dataList.size());
                int row = 1;
                // row is always i + 1, the sheet row for dataList entry i.
                for (int i = 0; i < dataList.size(); i++, row++) {

                    // This local variable hides the field of the same name for the rest of the
                    // loop body.
                    Data data = dataList.get(i);

                    String name = data.getName();
                    String mobile = data.getMobile();
                    // Birth and start dates are joined from their parts as year/month/day text.
                    String birthDate = data.getbYear() + "/" + data.getbMonth() + "/" + data.getbDay();
                    String code = data.getSerial();
                    String bimetype = data.getBimeType();
                    String shakhe = data.getBimeSh();
                    String ebtdaebimname = data.getThisGhest();
                    String ebtdaebimyear = data.getsYear() + "/" + data.getsMonth() + "/" + data.getsDay();

                    // Each entry fills columns 0 to 7 in the same left-to-right positions as the
                    // header labels.
                    sheet.addCell(new Label(0, row, name));
                    sheet.addCell(new Label(1, row, birthDate));
                    sheet.addCell(new Label(2, row, code));
                    sheet.addCell(new Label(3, row, bimetype));
                    sheet.addCell(new Label(4, row, shakhe));
                    sheet.addCell(new Label(5, row, ebtdaebimyear));
                    sheet.addCell(new Label(6, row, ebtdaebimname));
                    sheet.addCell(new Label(7, row, mobile));

                }

            }

            // write() must come before close() for the cells to be saved; the success toast
            // follows only if both return without throwing.
            workbook.write();
            workbook.close();
            Toast.makeText(getApplication(),"گزارش گیری با موفقیت انجام شد",Toast.LENGTH_SHORT).show();
        } catch (WriteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the same ZalroFen folder that saveExel writes to. A content URI is built through
     * GenericFileProvider with the "com.zalrofen.app.provider" authority. It is sent as
     * ACTION_VIEW with the directory MIME type, and the read grant lets the receiving app open it.
     */
    public void gotofile(View view) {
        File fileurl = new File(getExternalFilesDir(null).getAbsolutePath());
        File file = new File(fileurl, "/ZalroFen/");

        Uri selectedUri = GenericFileProvider.getUriForFile(this, "com.zalrofen.app.provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, DocumentsContract.Document.MIME_TYPE_DIR);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Passes as soon as the trimmed text differs from the placeholder, which happens once the
     * first picker reports a date.
     */
    private boolean validatefirstDate() {
        if (tvfirstDate.getText().toString().trim().equals("تاریخ شروع گزارش")) {
            Toast.makeText(this, "تاریخ شروع گزارش انتخاب نشده", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Same check as validatefirstDate, against the end-date placeholder.
     */
    private boolean validatesecondDate() {
        if (tvsecondDate.getText().toString().trim().equals("تاریخ پایان گزارش")) {
            Toast.makeText(this,  "تاریخ پایان گزارش انتخاب نشده" , Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * Validates all the Fields
     */
    private boolean submitForm() {
        // The first date is checked first and the method returns at the first failure, so at most
        // one toast appears per attempt.
        if (!validatefirstDate()) {
            return false;
        }
        if (!validatesecondDate()) {
            return false;
        }

        return true;

    }

    /**
     * Closes this screen without exporting anything.
     */
    public void closefinish(View view) {
        finish();
    }
}
