/*
 * Drives the customer screens of the insurance app end to end under Robolectric: the add/edit
 * form, the customers tab with its branch lists, chart and sort order, search, the details sheet,
 * installments, deletion, photo upload and contact picking. Each test seeds the app database
 * directly through DbHelper or by filling the form, then asserts on views, saved rows, started
 * intents, alarms and what the Net server received. Small static helpers click views, pick dates
 * and list rows, lay out RecyclerViews and read text back. Most waits go through Net.waitFor so
 * work on background threads can finish first, and an @After check runs Net.assertNoCleartext
 * after every test.
 */
package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.zalrofen.app.Activity.AghsatActivity;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.SabtActivity;
import com.zalrofen.app.Activity.SearchActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Broadcast.SarresidService;
import com.zalrofen.app.Fragment.MoshtariBottomSheet;
import com.zalrofen.app.BimeType.BimeList;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.ShakheBandi.BimeZendegiActivity;
import com.zalrofen.app.Utils.Roozh;
import com.zalrofen.app.sherkatList.SherkatList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    /**
     * Runs every task queued on the main looper, so posted UI work such as dialog callbacks, list
     * updates and fragment changes happens before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly with no key events, so any text watchers on the field still fire but
     * no keyboard is involved.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the picker behind the view and picks y/m/d on its wheels. */
    private static void pickDate(Activity a, int id, int y, int m, int d) {
        // The click opens the app's date dialog, and ShadowDialog's latest dialog is taken to be
        // that picker, so nothing else may open a dialog in between.
        a.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The three wheels are found by their "year", "month" and "day" tags from the dialog's
        // root view; a missing tag would fail with a NullPointerException rather than an
        // assertion.
        View wheels = dialog.findViewById(android.R.id.content).getRootView();
        ((NumberPicker) wheels.findViewWithTag("year")).setValue(y);
        ((NumberPicker) wheels.findViewWithTag("month")).setValue(m);
        ((NumberPicker) wheels.findViewWithTag("day")).setValue(d);
        // The picked values only reach the form once the positive button is pressed; idling
        // afterwards lets the form update its date label.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the view that opens a list screen, picks a row there and hands its result back. */
    private static void pickFromList(Activity a, int id, Class<?> screen, int listId, int row) {
        // Clearing the queue first makes sure the next started activity read below comes from this
        // click and not from an earlier one.
        shadowOf(a).clearNextStartedActivities();
        ((View) a.findViewById(id).getParent()).performClick();
        // The started intent is both checked against the expected screen class and reused to build
        // that screen, so the list sees the same extras the form sent.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity list = Robolectric.buildActivity((Class<Activity>) screen, started).setup().get();
        // Clicking a row is expected to set a result and finish the list screen, which the
        // assertion below checks before the result is handed back.
        clickRow(list.findViewById(listId), row);
        assertTrue(list.isFinishing());
        // Feeds the list's own result intent back to the form as RESULT_OK, as the system would
        // when the list closes, and idles so the form shows the choice.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
    }

    /**
     * A RecyclerView in a test has no window to size it, so it is measured and laid out by hand at
     * 1000 by 4000 pixels; that is tall enough for every row these tests add to be bound as a
     * child view.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static void clickRow(RecyclerView list, int row) {
        laidOut(list);
        // findViewHolderForAdapterPosition returns null for a row that was never laid out, which
        // is why the list is laid out first.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    /**
     * Chooses a spinner entry by its shown text, comparing the toString of each adapter item in
     * order and selecting the first exact match; an absent label fails the test with "no" plus the
     * label.
     */
    private static void select(Activity a, int id, String text) {
        Spinner spinner = a.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static String snackbar(Activity a) {
        idle();
        // Reads the snackbar's text view from the window's decor view; null means no snackbar is
        // showing.
        TextView text = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        String shown = text == null ? null : text.getText().toString();
        // Moves the main looper clock on by five seconds so the current snackbar can time out and
        // a later call does not read the same message again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        return shown;
    }

    /** A life customer filled in through the form up to (not including) Save. */
    private static SabtActivity fillLifeForm() {
        // Builds a fresh form and fills every field a life policy needs, with dates, branch, type
        // and company picked through their own dialogs and list screens as a user would.
        SabtActivity a = Robolectric.buildActivity(SabtActivity.class).setup().get();
        type(a, R.id.name_et, "مریم احمدی");
        ((android.widget.RadioButton) a.findViewById(R.id.genderwomen)).setChecked(true);
        pickDate(a, R.id.tvakharDate, 1370, 5, 20);
        pickDate(a, R.id.tvakharDatebimegozar, 1360, 1, 2);
        type(a, R.id.mobile_et, "09121234567");
        pickDate(a, R.id.tvSabtDate, 1402, 3, 10);
        // Row 0 of each list screen is chosen; the expected values in the save test show which
        // branch, type and company those first rows are.
        pickFromList(a, R.id.bimeTypesh, BimeList.class, R.id.custom_listView, 0);
        pickFromList(a, R.id.bimeType, BimeZendegiActivity.class, R.id.zendegicustom_listView, 0);
        pickFromList(a, R.id.bimeSh, SherkatList.class, R.id.custom_listView, 0);
        type(a, R.id.payment_et, "1000000");
        select(a, R.id.get_paytype, "3 ماهه");
        select(a, R.id.tadil_et, "10 درصد");
        type(a, R.id.agree_et, "2");
        type(a, R.id.seporde_et, "5000000");
        type(a, R.id.serial_et, "S-77");
        // Opens the dialog behind this view and accepts it with its preset value; the save test
        // only checks that some time was stored.
        a.findViewById(R.id.set_time_sabt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return a;
    }

    private static List<Data> rows() {
        // Every call opens a new DbHelper on the test application and reads all rows afresh, so
        // the result reflects writes made since the last call.
        return new DbHelper(RuntimeEnvironment.getApplication()).getAllData();
    }

    @After
    public void sendsNoTokenOrPhoneInClear() {
        Net.assertNoCleartext();
    }

    @Test
    public void addingALifeCustomerSavesItsRow() {
        // Net.server() is set up before the form is built so the work started by Save has a server
        // to talk to.
        Net.server();
        SabtActivity a = fillLifeForm();
        a.findViewById(R.id.sabt).performClick();
        // Save finishes the form when it is done, so the test waits for that instead of a fixed
        // delay.
        Net.waitFor(a::isFinishing);
        // the row is written before the list, the due-date service and the cloud backup look for it
        assertEquals(1, rows().size());
        // Saving also starts SarresidService; the class name is compared as a string taken from
        // the started service's component.
        assertEquals("com.zalrofen.app.Broadcast.SarresidService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Data d = rows().get(0);
        assertEquals("مریم احمدی", d.getName());
        assertEquals("خانم", d.getGender());
        assertEquals("09121234567", d.getMobile());
        assertEquals(1370, d.getbYear());
        assertEquals(1360, d.getbgYear());
        // Stored date parts have no zero padding, so month 3 and day 10 read back as "1402/3/10".
        assertEquals("1402/3/10", d.getsYear() + "/" + d.getsMonth() + "/" + d.getsDay());
        assertEquals("بیمه زندگی", d.getBimeShakhe());
        assertEquals("بیمه عمر", d.getBimeType());
        assertEquals("omr", d.getBimeTypeimg());
        assertEquals("بیمه البرز", d.getBimeSh());
        assertEquals("alborz", d.getBimeShimg());
        assertEquals("3 ماهه", d.getPayType());
        // Payment, adjustment rate and years come back as the numbers typed or selected: "10 درصد"
        // is stored as 10 and "2" years as 2.
        assertEquals(1000000, d.getPayment());
        assertEquals(10, d.getTadil());
        assertEquals(2, d.getAgreeYear());
        assertEquals(8, d.getTedad());
        assertEquals("S-77", d.getSerial());
        assertNotNull(d.getTime());
    }

    @Test
    public void savingNeedsTheInternetAndSpendsACoinWhenThereAreSome() {
        // The server's user starts with 2 coins and its token is written into the "shtoken"
        // preferences under "token" so the form's requests carry it.
        StubServer.User user = Net.server().register("09120000099", "نرگس", "نوری", "12", "بیمه ایران", "");
        user.coins = 2;
        RuntimeEnvironment.getApplication().getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", user.token).commit();
        SabtActivity a = fillLifeForm();
        android.net.ConnectivityManager cm = a.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the first Save must then show the
        // snackbar and write nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.sabt).performClick();
        assertEquals("اینترنت خود را وصل کنید", snackbar(a));
        assertEquals(0, rows().size());
        // With the network restored, the same form saves: one row appears and the user's coins
        // drop from 2 to 1.
        shadowOf(cm).setActiveNetworkInfo(network);
        a.findViewById(R.id.sabt).performClick();
        Net.waitFor(() -> rows().size() == 1);
        assertEquals(1, user.coins);
    }

    @Test
    public void theFormRefusesMissingFieldsWithItsOwnMessages() {
        // The messages come out one at a time in the form's checking order: an empty form first
        // complains about the name, and once a name is typed, about the gender.
        SabtActivity a = Robolectric.buildActivity(SabtActivity.class).setup().get();
        a.findViewById(R.id.sabt).performClick();
        assertEquals("نام نامعتبر است", snackbar(a));
        type(a, R.id.name_et, "علی");
        a.findViewById(R.id.sabt).performClick();
        assertEquals("جنسیت انتخاب نشده است", snackbar(a));

        a = fillLifeForm();
        // Each case below starts from a fully filled form and breaks a single field, so the
        // message shown belongs to that field alone.
        select(a, R.id.tadil_et, "انتخاب کنید");
        a.findViewById(R.id.sabt).performClick();
        assertEquals("مقدار نرخ تعدیل را انتخاب کنید", snackbar(a));
        a = fillLifeForm();
        type(a, R.id.mobile_et, "12345");
        a.findViewById(R.id.sabt).performClick();
        assertEquals("شماره تلفن نامعتبر است", snackbar(a));
        a = fillLifeForm();
        // 3,000,000,000 lies above the largest int, 2,147,483,647, and must be refused as an
        // invalid amount.
        type(a, R.id.payment_et, "3000000000");
        a.findViewById(R.id.sabt).performClick();
        assertEquals("مبلغ بیمه نامعتبر است", snackbar(a));
        // None of the refused attempts may have left a row behind.
        assertEquals(0, rows().size());
    }

    /**
     * Inserts a customer row straight through DbHelper, skipping the form; every field apart from
     * name, branch, type, pay type and payment is fixed: mobile 09120000001, start date 1402/11/5,
     * time 9:30, adjustment 10 and 2 years. Returns the id insertDb gives back, which other tests
     * use with update and compare with getId.
     */
    private static int add(String name, String shakhe, String type, String payType, int payment) {
        Data d = new Data();
        d.setName(name);
        d.setGender("آقا");
        d.setMobile("09120000001");
        d.setBimeShakhe(shakhe);
        d.setBimeType(type);
        d.setBimeTypeimg("omr");
        d.setBimeShakheimg("growth");
        d.setBimeSh("بیمه ایران");
        d.setBimeShimg("iran");
        d.setPayType(payType);
        d.setPayment(payment);
        d.setTadil(10);
        d.setAgreeYear(2);
        d.setTedad(4);
        d.setsYear(1402);
        d.setsMonth(11);
        d.setsDay(5);
        d.setSerial("X-1");
        d.setTime("9:30");
        return new DbHelper(RuntimeEnvironment.getApplication()).insertDb(d);
    }

    /**
     * Kept in a static field so a test can pause, resume or recreate the main screen that
     * customersTab built.
     */
    private static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /** The customers tab of the main screen. */
    private static MainActivity customersTab() {
        Context context = RuntimeEnvironment.getApplication();
        // A token is stored before the main screen is built, and the bottom navigation is then
        // switched to the customers item.
        context.getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.action_nav))
                .setSelectedItemId(R.id.navigation_bime);
        idle();
        // Running pending fragment transactions makes the customers fragment's views findable
        // right away.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /**
     * Collects the name_tv text of each laid-out child in child order, which for these short lists
     * is the adapter order.
     */
    private static List<String> names(Activity a, int listId) {
        RecyclerView list = laidOut(a.findViewById(listId));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    private static List<String> slices(Activity a) {
        try {
            return slicesOf(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * PieChart keeps its data in a non-public field named "data", read here through reflection; no
     * data yet gives an empty list, and each entry is written as "label=count" with the value
     * truncated to an int.
     */
    private static List<String> slicesOf(Activity a) throws ReflectiveOperationException {
        PieChart chart = (PieChart) ((android.view.ViewGroup) a.findViewById(R.id.chartlayout)).getChildAt(0);
        java.lang.reflect.Field field = PieChart.class.getDeclaredField("data");
        field.setAccessible(true);
        List<String> slices = new ArrayList<>();
        if (field.get(chart) != null) {
            for (PieEntry e : ((PieData) field.get(chart)).getDataSet().getEntries()) {
                slices.add(e.getLabel() + "=" + (int) e.getValue());
            }
        }
        return slices;
    }

    @Test
    public void customersAreBrowsedByBranchWithTheirChartAndSorted() {
        // Three life policies and one car policy; the payments 300, 200 and 100 are there so
        // sorting by payment has a clear order.
        add("زهرا", "بیمه زندگی", "بیمه عمر", "3 ماهه", 300);
        add("امیر", "بیمه زندگی", "بیمه عمر", "6 ماهه", 100);
        add("بهرام", "بیمه زندگی", "بیمه زنان خانه دار", "12 ماهه", 200);
        add("کاوه", "بیمه اتومبیل", "بیمه شخص ثالث", "12 ماهه", 500);
        RuntimeEnvironment.getApplication().getSharedPreferences("shtoken", Context.MODE_PRIVATE)
                .edit().putString("moratab", "name ASC").commit();
        MainActivity main = customersTab();
        // the saved order applies from the first list on
        assertEquals(List.of("امیر", "بهرام", "زهرا"), names(main, R.id.recyclerView));

        main.findViewById(R.id.motomobil).performClick();
        Net.waitFor(() -> names(main, R.id.recyclerView).equals(List.of("کاوه")));
        // The car branch holds one third-party policy, so its chart has a single slice with count
        // 1.
        Net.waitFor(() -> slices(main).equals(List.of("ثالث=1")));

        main.findViewById(R.id.mzendegi).performClick();
        Net.waitFor(() -> names(main, R.id.recyclerView).size() == 3);
        Net.waitFor(() -> slices(main).equals(List.of("عمر=2", "زنان خانه دار=1")));
        main.findViewById(R.id.moratb_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paymoratab).performClick();
        // Choosing the payment order lists 300, 200, 100, so زهرا, بهرام, امیر, and stores
        // "payment DESC" as the new saved order.
        Net.waitFor(() -> names(main, R.id.recyclerView).equals(List.of("زهرا", "بهرام", "امیر")));
        assertEquals("payment DESC", main.getSharedPreferences("shtoken", Context.MODE_PRIVATE).getString("moratab", null));
    }

    @Test
    public void searchFindsByNameTypeBranchOrMobile() {
        add("زهرا", "بیمه زندگی", "بیمه عمر", "3 ماهه", 100);
        add("کاوه", "بیمه اتومبیل", "بیمه شخص ثالث", "12 ماهه", 500);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        androidx.appcompat.widget.SearchView search = a.findViewById(R.id.searchView);
        // setQuery with submit false only changes the text, so the results update as the user
        // types; "زهر" matches a name and "ثالث" a policy type.
        search.setQuery("زهر", false);
        assertEquals(List.of("زهرا"), names(a, R.id.recSearch));
        search.setQuery("ثالث", false);
        assertEquals(List.of("کاوه"), names(a, R.id.recSearch));
        // Both rows share mobile 09120000001, so "0912" matches the two of them.
        search.setQuery("0912", false);
        assertEquals(2, names(a, R.id.recSearch).size());
        // A query with an apostrophe must find nothing and must not make the search fail.
        search.setQuery("it's", false);
        assertEquals(0, names(a, R.id.recSearch).size());
    }

    /** The next started activity that is not a permission request. */
    private static Intent next(Activity a) {
        // Skips any permission-request intents queued before the one the test wants; returns null
        // once the queue runs out.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getAction() != null && i.getAction().contains("REQUEST_PERMISSIONS"));
        return i;
    }

    private static MoshtariBottomSheet openSheet(MainActivity main, int row) {
        clickRow(main.findViewById(R.id.recyclerView), row);
        // The sheet is shown asynchronously, so the test waits until the fragment manager holds
        // one, then runs pending transactions so its view exists.
        Net.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MoshtariBottomSheet));
        main.getSupportFragmentManager().executePendingTransactions();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoshtariBottomSheet) return (MoshtariBottomSheet) f;
        }
        throw new AssertionError();
    }

    /** Closes the customer's sheet that is open on the screen. */
    private static void closeSheet(MainActivity main) {
        ((MoshtariBottomSheet) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoshtariBottomSheet).findFirst().get()).dismiss();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsLeadToCallSmsAndTheInstallmentsOfALifePolicy() {
        add("زهرا", "بیمه زندگی", "بیمه عمر", "6 ماهه", 1000000);
        add("کاوه", "بیمه اتومبیل", "بیمه شخص ثالث", "3 ماهه", 500000);
        MainActivity main = customersTab();
        View sheet = openSheet(main, 0).getView();
        assertEquals("زهرا", text(sheet, R.id.input_name));
        assertEquals("بیمه عمر", text(sheet, R.id.input_bimeType));
        // The sheet shows the start date from add as year/month/day with no padding.
        assertEquals("1402/11/5", text(sheet, R.id.input_sabt));
        assertEquals("6 ماهه", text(sheet, R.id.input_payType));

        sheet.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // The call button starts an ACTION_VIEW intent on a tel: URI of the customer's mobile
        // instead of placing the call.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:09120000001", call.getDataString());
        sheet.findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        // The SMS button opens SmsActivity with the phone and a message passed as "phone" and
        // "msg" extras.
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("09120000001", sms.getStringExtra("phone"));
        assertNotNull(sms.getStringExtra("msg"));

        // The installments button is shown for this life policy and hidden for the car policy
        // further down.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.showAghsat).getVisibility());
        sheet.findViewById(R.id.showAghsat).performClick();
        Intent aghsat = shadowOf(main).getNextStartedActivity();
        // The installments screen is built from the exact intent the sheet started, so it reads
        // the customer the sheet passed along.
        AghsatActivity a = Robolectric.buildActivity(AghsatActivity.class, aghsat).setup().get();
        RecyclerView rows = laidOut(a.findViewById(R.id.aghsatRec));
        List<String> got = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            got.add(text(rows.getChildAt(i), R.id.Aghsatdate_tv) + " " + text(rows.getChildAt(i), R.id.Aghsatpay_tv).trim());
        }
        // monthly 1,000,000 paid every 6 months for 2 years, 10% more each year
        assertEquals(List.of("1402/11/5 6,000,000 ریال", "1403/5/5 6,000,000 ریال",
                "1403/11/5 6,600,000 ریال", "1404/5/5 6,600,000 ریال"), got);

        // a non-life policy shows its yearly premium and no installments
        main.findViewById(R.id.motomobil).performClick();
        Net.waitFor(() -> names(main, R.id.recyclerView).equals(List.of("کاوه")));
        // openSheet returns the first sheet it finds, so the old one is closed before the car
        // customer's sheet is opened.
        closeSheet(main);
        sheet = openSheet(main, 0).getView();
        // 500,000 on a three-month plan is four payments a year: 500,000 × 4 = 2,000,000.
        assertEquals("2,000,000 ریال", text(sheet, R.id.input_pay).trim());
        assertEquals(View.GONE, sheet.findViewById(R.id.showAghsat).getVisibility());
    }

    @Test
    public void aRowReusedFromOneDueForRenewalIsNotFlagged() {
        // Fields 3, 4 and 5 of the returned array are written as the start year, month and day,
        // with the year one lower, so this row's start date falls exactly one year back.
        int[] today = ReminderSteps.day(0);
        int due = add("کاوه", "بیمه اتومبیل", "بیمه شخص ثالث", "12 ماهه", 500000);
        ContentValues yearAgo = new ContentValues();
        yearAgo.put("sabtYear", today[3] - 1);
        yearAgo.put("sabtMonth", today[4]);
        yearAgo.put("sabtDay", today[5]);
        new DbHelper(RuntimeEnvironment.getApplication()).update(due, yearAgo);
        add("بهرام", "بیمه اتومبیل", "بیمه شخص ثالث", "12 ماهه", 500000);
        MainActivity main = customersTab();
        main.findViewById(R.id.motomobil).performClick();
        Net.waitFor(() -> names(main, R.id.recyclerView).size() == 2);
        int at = names(main, R.id.recyclerView).indexOf("کاوه");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(at);
        // The row of the customer due for renewal shows "ویرایش شود"; the other row must not carry
        // that over.
        assertEquals("ویرایش شود", text(row.itemView, R.id.alertedit));
        // With two rows, at is 0 or 1, so 1 - at is the other position; rebinding the same holder
        // to it is what a scrolled list does when it reuses a row.
        list.getAdapter().bindViewHolder(row, 1 - at);   // scrolled: the row shows the other customer
        assertEquals("بهرام", text(row.itemView, R.id.name_tv));
        assertEquals("", text(row.itemView, R.id.alertedit));
        // Besides the cleared label, the reused row's background must be back to plain white.
        assertEquals(Color.WHITE, ((ColorDrawable) row.itemView.findViewById(R.id.list_ly).getBackground()).getColor());
    }

    @Test
    public void bothImagesAreKeptWithTheRow() {
        Data d = new Data();
        d.setName("نیما");
        d.setImage1("t1-1");
        d.setImage2("t1-2");
        new DbHelper(RuntimeEnvironment.getApplication()).insertDb(d);
        // Both image names written with the row come back from the table unchanged, side by side.
        assertEquals("t1-1 t1-2", rows().get(0).getImage1() + " " + rows().get(0).getImage2());
    }

    @Test
    public void fiveMonthInstallmentsAreTwoAndAFifthAYear() {
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        Roozh start = new Roozh();
        // The start date is a Gregorian date one year ago turned into a Persian one;
        // Calendar.MONTH counts from 0, so 1 is added.
        start.GregorianToPersian(yearAgo.get(Calendar.YEAR), yearAgo.get(Calendar.MONTH) + 1, yearAgo.get(Calendar.DAY_OF_MONTH));
        ContentValues started = new ContentValues();
        started.put("sabtYear", start.getYear());
        started.put("sabtMonth", start.getMonth());
        started.put("sabtDay", start.getDay());
        new DbHelper(RuntimeEnvironment.getApplication()).update(add("زهرا", "بیمه زندگی", "بیمه عمر", "5 ماهه", 1000000), started);
        add("کاوه", "بیمه اتومبیل", "بیمه شخص ثالث", "5 ماهه", 1000000);
        MainActivity main = customersTab();
        View sheet = openSheet(main, 0).getView();
        // started a year ago: the installments of months 0, 5 and 10 are all in the first year, so no raise yet
        assertEquals("5,000,000 ریال", text(sheet, R.id.input_pay).trim());
        sheet.findViewById(R.id.showAghsat).performClick();
        AghsatActivity a = Robolectric.buildActivity(AghsatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = laidOut(a.findViewById(R.id.aghsatRec));
        List<String> got = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            got.add(text(rows.getChildAt(i), R.id.Aghsatpay_tv).trim());
        }
        // month 15 is the first installment of the second year: 10% more
        assertEquals(List.of("5,000,000 ریال", "5,000,000 ریال", "5,000,000 ریال", "5,500,000 ریال"), got);

        main.findViewById(R.id.motomobil).performClick();
        Net.waitFor(() -> names(main, R.id.recyclerView).equals(List.of("کاوه")));
        closeSheet(main);
        // For the car policy on a five-month plan the yearly amount is 1,000,000 × 12 / 5 =
        // 2,400,000.
        assertEquals("2,400,000 ریال", text(openSheet(main, 0).getView(), R.id.input_pay).trim());
    }

    @Test
    public void anOpenSheetClosesWhenTheScreenIsRebuilt() {
        add("زهرا", "بیمه زندگی", "بیمه عمر", "6 ماهه", 1000000);
        openSheet(customersTab(), 0);
        // Recreating rebuilds the activity; the sheet that was open before must not come back on
        // the new instance.
        mainController.recreate();
        idle();
        assertTrue(mainController.get().getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof MoshtariBottomSheet));
    }

    /** Runs the steps and waits a while; returns what a worker thread of the app threw meanwhile. */
    private static Throwable thrownAfter(Runnable steps) {
        // A one-element array lets the handler lambda store the exception, since a lambda may only
        // capture effectively final locals.
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler for the duration of the steps, so an exception that kills a
        // background thread is recorded instead of lost; the old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        try {
            steps.run();
            // Keeps waiting for two seconds whatever happens, giving background work started by
            // the steps time to run and perhaps throw.
            long until = System.currentTimeMillis() + 2000;
            Net.waitFor(() -> System.currentTimeMillis() > until);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown[0];
    }

    /**
     * Switches the bottom navigation to another tab and applies the change at once, tearing the
     * customers fragment down.
     */
    private static void leave(MainActivity main) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.action_nav))
                .setSelectedItemId(R.id.navigation_abzar);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void leavingTheTabWhileItLoadsOrChecksIsNoCrash() {
        Net.server();
        add("کاوه", "بیمه اتومبیل", "بیمه شخص ثالث", "3 ماهه", 500000);
        MainActivity main = customersTab();
        // the add button's subscription check and a branch's list (behind another background task) are on their way
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // Occupies AsyncTask's serial executor until the latch opens, so any AsyncTask the clicks
        // start stays queued until after the tab has been left.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        assertNull(thrownAfter(() -> {
            try {
                main.findViewById(R.id.fab).performClick();
                main.findViewById(R.id.motomobil).performClick();
                leave(main);
            } finally {
                // Opening the latch in finally lets the queued tasks run even if a click throws,
                // so nothing is left blocked for later tests.
                busy.countDown();
            }
        }));
        // the branch's chart is still counting
        MainActivity again = customersTab();
        ((android.view.ViewGroup) again.findViewById(R.id.chartlayout)).setOnHierarchyChangeListener(
                new android.view.ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View chart) {
                        leave(again);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View chart) {
                    }
                });
        assertNull(thrownAfter(() -> again.findViewById(R.id.motomobil).performClick()));
    }

    @Test
    public void editingThroughTheFormUpdatesTheRow() {
        int id = add("کاوه", "بیمه اتومبیل", "بیمه شخص ثالث", "3 ماهه", 500000);
        MainActivity main = customersTab();
        main.findViewById(R.id.motomobil).performClick();
        Net.waitFor(() -> names(main, R.id.recyclerView).equals(List.of("کاوه")));
        openSheet(main, 0).getView().findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(SabtActivity.class.getName(), edit.getComponent().getClassName());
        SabtActivity a = Robolectric.buildActivity(SabtActivity.class, edit).setup().get();
        assertEquals("کاوه", ((EditText) a.findViewById(R.id.name_et)).getText().toString());
        // The form shows the yearly amount, 500,000 × 4 = 2,000,000, with digit grouping.
        assertEquals("2,000,000", ((EditText) a.findViewById(R.id.payment_et)).getText().toString());
        type(a, R.id.name_et, "کاوه رضایی");
        select(a, R.id.get_paytype, "6 ماهه");
        a.findViewById(R.id.sabt).performClick();
        assertTrue(a.isFinishing());
        List<Data> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).getId());
        assertEquals("کاوه رضایی", rows.get(0).getName());
        assertEquals("6 ماهه", rows.get(0).getPayType());
        // After switching to a six-month plan the stored payment is 1,000,000, half of the
        // 2,000,000 yearly amount for two payments a year.
        assertEquals(1000000, rows.get(0).getPayment());
        assertEquals(2, rows.get(0).getTedad());
        // Pausing and resuming the main screen plays the return from the form, after which the
        // list shows the new name.
        mainController.pause().resume();   // back from the form
        Net.waitFor(() -> names(main, R.id.recyclerView).equals(List.of("کاوه رضایی")));

        // a policy paid every 5 months opens with its yearly amount
        add("سینا", "بیمه اموال", "بیمه آتش سوزی", "5 ماهه", 500000);
        idle();   // no sheet is open here: its edit button closed it
        main.findViewById(R.id.mamval).performClick();
        Net.waitFor(() -> names(main, R.id.recyclerView).equals(List.of("سینا")));
        openSheet(main, 0).getView().findViewById(R.id.btn_edit).performClick();
        a = Robolectric.buildActivity(SabtActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // 500,000 on a five-month plan opens as 500,000 × 12 / 5 = 1,200,000.
        assertEquals("1,200,000", ((EditText) a.findViewById(R.id.payment_et)).getText().toString());
    }

    @Test
    public void deletingRemovesTheRowFromTheListAndTheTable() {
        add("زهرا", "بیمه زندگی", "بیمه عمر", "6 ماهه", 1000000);
        int id = add("امیر", "بیمه زندگی", "بیمه عمر", "6 ماهه", 1000000);
        // امیر's birthday is today, so the due-date service sets an alarm for it
        Calendar c = Calendar.getInstance();
        Roozh r = new Roozh();
        // Today's Gregorian date is turned into a Persian month and day; Calendar.MONTH counts
        // from 0, so 1 is added.
        r.GregorianToPersian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        ContentValues birthday = new ContentValues();
        birthday.put("birthMonth", r.getMonth());
        birthday.put("birthDay", r.getDay());
        birthday.put("time", "23:58");
        new DbHelper(RuntimeEnvironment.getApplication()).update(id, birthday);
        // Creating the service schedules the alarms, and their count is read after the main screen
        // is up, so the later drop can only come from the delete.
        Robolectric.buildService(SarresidService.class).create();
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        MainActivity main = customersTab();
        // set is taken after all setup, so set - 1 means exactly the alarm of the deleted customer
        // went.
        int set = alarms.getScheduledAlarms().size();
        assertEquals(List.of("امیر", "زهرا"), names(main, R.id.recyclerView));
        openSheet(main, 0).getView().findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Net.waitFor(() -> rows().size() == 1);
        // the deleted row's alarm goes with it
        Net.waitFor(() -> alarms.getScheduledAlarms().size() == set - 1);
        Net.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MoshtariBottomSheet));
        assertEquals("زهرا", rows().get(0).getName());
        assertEquals(List.of("زهرا"), names(main, R.id.recyclerView));
        // the remaining row still opens its own details
        assertEquals("زهرا", text(openSheet(main, 0).getView(), R.id.input_name));
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8 by 8 bitmap compressed at quality 90 gives a small but valid JPEG to stand in
        // for a photo.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void aPhotoFromTheCameraOrTheGalleryIsUploaded() throws Exception {
        StubServer server = Net.server();
        RuntimeEnvironment.getApplication().getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        // a phone's shared storage: mounted, holding the app's own external files
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Points external storage four directory levels above the app's pictures folder and marks
        // it mounted, so the app's own external files dir lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SabtActivity a = Robolectric.buildActivity(SabtActivity.class).setup().get();
        a.findViewById(R.id.getimagecamera).performClick();
        Intent capture = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("com.zalrofen.app.fileprovider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // Starting the camera leaves exactly one file in the pictures folder for the shot; writing
        // the JPEG into it stands in for the camera app.
        File[] shots = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, shots.length);
        try (FileOutputStream out = new FileOutputStream(shots[0])) {
            out.write(jpeg());
        }
        // The capture result carries no data, so the app has to read the photo from the file it
        // prepared.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        Net.waitFor(() -> server.images.size() == 1);
        // The uploaded image's key begins with the stored token "t1".
        assertTrue(server.images.keySet().iterator().next().startsWith("t1"));
        Net.waitFor(() -> "تصویر با موفقیت آپلود شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.image1).getVisibility());
        a.findViewById(R.id.image1).performClick();
        // Tapping the thumbnail opens a viewer whose "image" extra is the server's image folder
        // address plus the uploaded key and ".jpg".
        assertEquals("http://app-server.example/bime/img/" + server.images.keySet().iterator().next() + ".jpg",
                next(a).getStringExtra("image"));

        a.findViewById(R.id.getimagegallery).performClick();
        Intent chooser = next(a);
        // The gallery button starts a chooser, and the ACTION_PICK intent sits inside it as its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/12");
        // The picked content URI is made readable by registering a JPEG stream for it on the
        // shadow content resolver.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Net.waitFor(() -> server.images.size() == 2);
    }

    /** The system's contacts, as the picker's answer is read back. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries on a /contacts path answer with one contact whose _ID is 7; all other
            // queries return number and name columns, with a row only when the first selection
            // argument is "7".
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                c.addRow(new Object[]{7});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME});
            if ("7".equals(args[0])) c.addRow(new Object[]{"09351112233", "رضا"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactPickedInTheSystemPickerFillsTheMobile() {
        // Registers this provider under the contacts authority, so the app's lookups after picking
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SabtActivity a = Robolectric.buildActivity(SabtActivity.class).setup().get();
        // Any text already in the field is replaced by the picked contact's number.
        type(a, R.id.mobile_et, "0912");
        a.findViewById(R.id.gotocontatct).performClick();
        Intent pick = next(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("09351112233", ((EditText) a.findViewById(R.id.mobile_et)).getText().toString());
    }
}
