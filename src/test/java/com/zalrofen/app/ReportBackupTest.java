/*
 * Robolectric tests drive the report, backup and login screens through their views and check the
 * files, intents and toasts that come out of them. Each test seeds customers with add, then works
 * the screens through the helpers: pickDate, select, click and export. Results are read back at
 * their source: xls rows through jxl, backup bytes against the app database file, shared URIs
 * through the content resolver, and the stub server's stored uploads. setUp runs before every test
 * so the database exists and FileProvider re-reads its roots, and Net.assertNoCleartext is called
 * after every test.
 */
package com.zalrofen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrofen.app.Activity.BackUpActivity;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.ReportActivity;
import com.zalrofen.app.Activity.SabtActivity;
import com.zalrofen.app.Activity.VerifyActivity;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Excel report, local backup/restore/share and the cloud backup with its restore at login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDataDirectory.class)
public class ReportBackupTest {
    private Context app;
    /**
     * Current Persian year, read when JUnit builds the instance for each test; every seeded date
     * is relative to it, so the expected due dates stay inside the picked range in any year.
     */
    private final int year = new PersianCalendar().getPersianYear();

    @After
    public void sendsNoTokenOrPhoneInClear() {
        Net.assertNoCleartext();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without a mounted state the external storage paths used by the backup and report screens
        // would not be writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it read in a static cache; each test has its own external storage folder
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        new DbHelper(app).getAllData();   // creates databases/dataDb, as the first screens do
    }

    @Test
    public void reportFromTheTilesWritesTheDueCustomersToAnXlsFile() throws Exception {
        // Starting on (year-1)/12/10 and repeating every 3 months, the only due date inside
        // year/1/1 to year/5/31 is year/3/10, the single data row expected below.
        add("علی رضایی", "بیمه اشخاص", "بیمه حوادث", year - 1, 12, 10, "3 ماهه", 4);   // due y/3/10, y/6/10 ...
        // Same branch but a different type, so the type filter excludes it and only the later
        // unfiltered export shows it, due on year/1/20.
        add("مریم احمدی", "بیمه اشخاص", "بیمه درمان تکمیلی", year - 1, 11, 20, "1 ماهه", 2); // due y/1/20
        add("حسن کریمی", "بیمه زندگی", "بیمه عمر", year - 1, 2, 5, "12 ماهه", 3);       // due y/2/5
        // The token is stored in shtoken before MainActivity is built, together with the stub
        // server from Net.
        app.getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        Net.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.report_ly).performClick();   // home tile
        // started with a null action returns the first explicit intent, which must name
        // ReportActivity.
        assertEquals(ReportActivity.class.getName(), started(main, null).getComponent().getClassName());
        ((BottomNavigationView) main.findViewById(R.id.action_nav)).setSelectedItemId(R.id.navigation_abzar);
        idle();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.report_ly).performClick();   // tools tab
        Intent next = started(main, null);
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());

        // Built from the tile's own intent, so ReportActivity receives whatever extras the tile
        // put in.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        pickDate(report, R.id.tvfirstDate, year, 1, 1);
        pickDate(report, R.id.tvsecondDate, year, 5, 31);
        select(report, R.id.spinnerShakhe, "بیمه اشخاص");
        assertEquals(View.VISIBLE, report.findViewById(R.id.spinnerType).getVisibility());
        select(report, R.id.spinnerType, "بیمه حوادث");
        // Expected rows: a header row plus one customer. Column 6 holds the due date and column 5
        // the start date, so for this customer that is year/3/10 against (year-1)/12/10.
        List<String[]> rows = export(report);
        assertEquals(2, rows.size());
        assertEquals("تاریخ سررسید", rows.get(0)[6]);
        assertEquals("علی رضایی", rows.get(1)[0]);
        assertEquals(year + "/3/10", rows.get(1)[6]);
        assertEquals((year - 1) + "/12/10", rows.get(1)[5]);
        assertEquals("گزارش گیری با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());

        // "همه" drops both filters. All three customers then appear after the header, in due-date
        // order: year/1/20, year/2/5, year/3/10.
        select(report, R.id.spinnerShakhe, "همه");
        assertEquals(View.GONE, report.findViewById(R.id.spinnerType).getVisibility());
        rows = export(report);
        assertEquals(4, rows.size());
        assertEquals(year + "/1/20", rows.get(1)[6]);
        assertEquals("حسن کریمی", rows.get(2)[0]);
        assertEquals(year + "/3/10", rows.get(3)[6]);

        // The folder must be opened as a content URI through the app's FileProvider authority,
        // with a read grant and the directory MIME type.
        click(report, "باز کردن پوشه گزارش ها");
        Intent open = started(report, Intent.ACTION_VIEW);
        Uri folder = open.getData();
        assertEquals("com.zalrofen.app.provider", folder.getAuthority());
        assertTrue(folder.getPath(), folder.getPath().endsWith("/ZalroFen"));
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(DocumentsContract.Document.MIME_TYPE_DIR, open.getType());
    }

    @Test
    public void backupRestoreAndShare() throws Exception {
        // One row is enough to make the database file non-trivial, and gives the restore below a
        // name to check.
        add("سارا محمدی", "بیمه اتومبیل", "بیمه بدنه", year, 1, 1, "12 ماهه", 1);
        BackUpActivity backup = Robolectric.buildActivity(BackUpActivity.class).setup().get();
        backup.findViewById(R.id.backup_btn).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "ZalroFen/BackUpZalroFen");
        // The click alone only requests the permission. The copy happens in
        // onRequestPermissionsResult, which the test calls by hand after granting.
        assertFalse(saved.exists());   // the copy waits for the storage permission
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(backup).getLastRequestedPermission();
        Shadows.shadowOf(backup).grantPermissions(asked.requestedPermissions);
        // A new int array is zero-filled, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        backup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        assertEquals("اطلاعات پشتیبان گیری شد", ShadowToast.getTextOfLatestToast());
        // The backup must be a byte-for-byte copy of databases/dataDb.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("dataDb").toPath()), Files.readAllBytes(saved.toPath()));

        DbHelper db = new DbHelper(app);
        // Deleting the only row leaves the table empty, so the name seen after restore can only
        // come from the backup file.
        db.DeleteItem(db.getAllData().get(0).getId());
        assertTrue(db.getAllData().isEmpty());
        backup.findViewById(R.id.restore_btn).performClick();
        assertEquals("اطلاعات بازیابی شد", ShadowToast.getTextOfLatestToast());
        assertEquals("سارا محمدی", db.getAllData().get(0).getName());

        backup.findViewById(R.id.sharebackup_btn).performClick();
        // Share goes through a chooser wrapping ACTION_SEND. Querying the streamed URI must report
        // the file name and the same size as the saved backup.
        Intent chooser = started(backup, Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.zalrofen.app.provider", stream.getAuthority());
        try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("BackUpZalroFen", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 25 to check that older devices also get a content URI. The finally
        // block restores the real value even if the click throws, so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);   // Android 7.1
        try {
            backup.findViewById(R.id.sharebackup_btn).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        chooser = started(backup, Intent.ACTION_CHOOSER);
        stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }

    @Test
    public void withoutDatesOrBackupTheScreensRefuse() {
        // No dates are picked, so the start-date check refuses first; after the first date is
        // picked, the end-date check refuses next.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        click(report, "گزارش گیری");
        assertEquals("تاریخ شروع گزارش انتخاب نشده", ShadowToast.getTextOfLatestToast());
        pickDate(report, R.id.tvfirstDate, year, 1, 1);
        click(report, "گزارش گیری");
        assertEquals("تاریخ پایان گزارش انتخاب نشده", ShadowToast.getTextOfLatestToast());
        File dir = new File(report.getExternalFilesDir(null), "ZalroFen");
        // Neither refusal may leave a report behind; the folder is either absent or empty.
        assertTrue(!dir.exists() || dir.list().length == 0);

        BackUpActivity backup = Robolectric.buildActivity(BackUpActivity.class).setup().get();
        // Each test starts with fresh external storage, so no backup file exists here.
        backup.findViewById(R.id.restore_btn).performClick();
        assertEquals("فایل پشتیبان پیدا نشد", ShadowToast.getTextOfLatestToast());
        backup.findViewById(R.id.sharebackup_btn).performClick();
        assertEquals("ابتدا از اطلاعات پشتیبان گیری کنید", ShadowToast.getTextOfLatestToast());
        // Nothing with the chooser action may have been started after the refusal.
        assertEquals(null, startedOrNull(backup, Intent.ACTION_CHOOSER));
    }

    @Test
    public void cloudBackupIsUploadedAndRestoredAtTheNextLogin() throws Exception {
        StubServer server = Net.server();
        // register returns the user whose token keys the server's stored backups.
        StubServer.User user = server.register("09121110000", "رضا", "نادری", "1234", "بیمه ایران", "");
        add("نگار صالحی", "بیمه اموال", "بیمه آتش سوزی مسکونی", year, 2, 2, "6 ماهه", 2);
        // what SabtActivity runs after a save when shtoken turnoffbackup == 1
        SabtActivity sabt = Robolectric.buildActivity(SabtActivity.class).get();
        // uploadFile returns the HTTP status; 200 is expected, and the server must then hold the
        // exact bytes of dataDb under this token.
        assertEquals(200, sabt.uploadFile("/data/com.zalrofen.app/databases/dataDb", user.token));
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("dataDb").toPath()), server.backups.get(user.token));

        app.deleteDatabase("dataDb");   // log out
        // DbHelper recreates an empty database once the file is gone.
        assertTrue(new DbHelper(app).getAllData().isEmpty());
        // The pending code is what the server accepts for this phone when verification is sent.
        server.pendingCodes.put("09121110000", "54321");
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class,
                new Intent(app, VerifyActivity.class).putExtra("phone", "09121110000")).setup().get();
        ((EditText) verify.findViewById(R.id.code_et)).setText("54321");
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals. waitFor keeps polling until MainActivity is the started screen.
        Intent[] main = new Intent[1];
        Net.waitFor(() -> (main[0] = startedOrNull(verify, null)) != null
                && MainActivity.class.getName().equals(main[0].getComponent().getClassName()));
        Net.stopCountdown(verify);
        // Logging in again must store the same token and download the cloud backup, bringing back
        // the single customer.
        assertEquals(user.token, app.getSharedPreferences("shtoken", Context.MODE_PRIVATE).getString("token", null));
        ArrayList<Data> restored = new DbHelper(app).getAllData();
        assertEquals(1, restored.size());
        assertEquals("نگار صالحی", restored.get(0).getName());
    }

    /**
     * Every seeded customer shares the mobile number and company. insertDb must return a positive
     * id, otherwise the test fails at seeding rather than later.
     */
    private void add(String name, String shakhe, String type, int y, int m, int d, String payType, int tedad) {
        Data data = new Data();
        data.setName(name);
        data.setMobile("09120000000");
        data.setBimeShakhe(shakhe);
        data.setBimeType(type);
        data.setBimeSh("بیمه ایران");
        data.setsYear(y);
        data.setsMonth(m);
        data.setsDay(d);
        data.setPayType(payType);
        data.setTedad(tedad);
        assertTrue(new DbHelper(app).insertDb(data) > 0);
    }

    /**
     * Clicks the date label, sets the year, month and day wheels of the newest dialog by their
     * tags, confirms, then idles so posted UI work finishes.
     */
    private static void pickDate(Activity activity, int label, int y, int m, int d) {
        activity.findViewById(label).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheels = dialog.getWindow().getDecorView();
        ((NumberPicker) wheels.findViewWithTag("year")).setValue(y);
        ((NumberPicker) wheels.findViewWithTag("month")).setValue(m);
        ((NumberPicker) wheels.findViewWithTag("day")).setValue(d);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the text; the text is the failure message so an ambiguous or
        // missing label is easy to spot.
        assertEquals(text, 1, views.size());
        views.get(0).performClick();
    }

    /**
     * Picks the spinner entry by its displayed label and idles so the selection listener runs; an
     * unknown label fails the test.
     */
    private static void select(Activity activity, int id, String text) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Runs saveExel and reads back the one report file it wrote (then removes it). */
    private static List<String[]> export(ReportActivity report) throws Exception {
        click(report, "گزارش گیری");
        // Only Report_*.xls files in the app's external ZalroFen folder count. The file is deleted
        // at the end so the next export again finds exactly one.
        File[] files = new File(report.getExternalFilesDir(null), "ZalroFen").listFiles(
                (dir, name) -> name.startsWith("Report_") && name.endsWith(".xls"));
        assertNotNull(files);
        assertEquals(1, files.length);
        List<String[]> rows = new ArrayList<>();
        Workbook workbook = Workbook.getWorkbook(files[0]);
        Sheet sheet = workbook.getSheet(0);
        for (int r = 0; r < sheet.getRows(); r++) {
            String[] row = new String[8];
            for (int c = 0; c < 8; c++) {
                // jxl's getCell takes the column first and then the row; eight columns are read
                // from every row.
                row[c] = sheet.getCell(c, r).getContents();
            }
            rows.add(row);
        }
        workbook.close();
        assertTrue(files[0].delete());
        return rows;
    }

    /** The next started activity with this action (any action when null), skipping others such as permission requests. */
    private static Intent startedOrNull(Activity activity, String action) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so skipped intents are consumed
        // and later calls never see them again.
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            // With a null action only explicit intents, those with a component, match.
            if (action == null ? intent.getComponent() != null : action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static Intent started(Activity activity, String action) {
        Intent intent = startedOrNull(activity, action);
        assertNotNull(intent);
        return intent;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, such as posted callbacks from clicks
        // and selections.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
