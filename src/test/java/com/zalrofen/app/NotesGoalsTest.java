/*
 * Exercises notes (Yaddasht) and sales goals (Hadaf). For notes, it adds, edits and deletes a note
 * with its alarm, lists today's notes next to all notes, delivers the reminder, and closes the
 * screen while today's query is held. For goals, it adds and edits a goal, records sales through
 * the row dialog, checks percentage and progress, lists and deletes sales, and deletes a goal with
 * its sales. Helpers open fresh screens and wait, via Net.waitFor, for lists that load off the
 * main thread. Each test relies on a new database, so goal() can use the row count as the id.
 * Every test ends with the plain-http check.
 */
package com.zalrofen.app;

import static com.zalrofen.app.ReminderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.zalrofen.app.Activity.*;
import com.zalrofen.app.Broadcast.YaddashtAlarmReceiver;
import com.zalrofen.app.DataModel.*;
import com.zalrofen.app.Db.*;
import java.util.*;
import org.junit.After;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NotesGoalsTest {
    private final int[] day = day(1);

    /**
     * Opens a new notes screen each time, so the list is reloaded from YaddashtDb, and passes the
     * expected count to row before returning the list.
     */
    private static RecyclerView notes(int count) {
        RecyclerView rv = open(YaddashtActivity.class, null).findViewById(R.id.recyclerView);
        row(rv, count, 0);
        return rv;
    }

    /**
     * Joins name, date and time so a row is checked in one comparison.
     */
    private static String note(View row) {
        return text(row, R.id.name_tv) + " " + text(row, R.id.date_tv) + " " + text(row, R.id.time_tv);
    }

    @After
    public void sendsNoTokenOrPhoneInClear() {
        Net.assertNoCleartext();
    }

    @Test
    public void addEditDeleteANote() {
        // Starts with two coins, and one remains after the save, so one note costs one coin.
        StubServer.User user = login(2);
        YaddashtActivity list = open(YaddashtActivity.class, null);
        // The list loads asynchronously, so clicking fab before the empty view shows could act on
        // a half-built screen.
        Net.waitFor(() -> list.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        click(list, R.id.fab);
        AddYaddashtActivity form = open(AddYaddashtActivity.class, nextActivity());
        type(form, R.id.mname_et, "تمدید");
        pickDate(form, R.id.tvDate, day);
        pickTime(form, R.id.set_time, 7, 5);
        save(form);
        assertEquals(List.of("YaddashtAlarmReceiver@" + second(day, 7, 5)), alarmList());
        assertEquals(1, user.coins);
        RecyclerView rv = notes(1);
        assertEquals("تمدید " + persian(day) + " 7:05", note(rv.getChildAt(0)));
        menu(rv.getChildAt(0), R.id.edit_option);
        form = open(AddYaddashtActivity.class, nextActivity());
        assertEquals("تمدید", text(form, R.id.mname_et));
        type(form, R.id.mname_et, "تمدید بدنه");
        pickTime(form, R.id.set_time, 8, 30);
        save(form);
        // After the edit only the 8:30 alarm is left, so the edit replaced the 7:05 one.
        assertEquals(List.of("YaddashtAlarmReceiver@" + second(day, 8, 30)), alarmList());
        rv = notes(1);
        assertEquals("تمدید بدنه " + persian(day) + " 8:30", note(rv.getChildAt(0)));
        // Captured before the delete so it can be delivered afterwards.
        Intent due = alarmIntent(YaddashtAlarmReceiver.class);
        menu(rv.getChildAt(0), R.id.Delete_option);
        confirm();
        assertTrue(new YaddashtDb(ctx()).getAllData().isEmpty());
        assertTrue(alarms().isEmpty());
        // Delivering the stale alarm must add no toast; a live alarm shows one, as the next test
        // checks.
        int toasts = ShadowToast.shownToastCount();
        new YaddashtAlarmReceiver().onReceive(ctx(), due);   // an alarm already under way for the deleted note
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void todaysNotesAndTheReminderText() {
        login(0);
        YaddashtActivity empty = open(YaddashtActivity.class, null);
        // lyt_no_note is the empty view for today's list, separate from lyt_no_item for all notes.
        Net.waitFor(() -> empty.findViewById(R.id.lyt_no_note).getVisibility() == View.VISIBLE);
        int[] today = day(0);
        new YaddashtDb(ctx()).insertDb(new Yaddasht(0, today[0], today[1], today[2], "23:59", "امروز"));
        int id = new YaddashtDb(ctx()).insertDb(new Yaddasht(0, day[0], day[1], day[2], "7:05", "فردا"));
        YaddashtActivity notes = open(YaddashtActivity.class, null);
        // Only the note dated today appears in mol_rc, while recyclerView below holds both notes.
        assertEquals("امروز", text(row(notes.findViewById(R.id.mol_rc), 1, 0), R.id.name_tv));
        row(notes.findViewById(R.id.recyclerView), 2, 0);
        // The id returned by insertDb keys the alarm, so the receiver can load this note.
        new YaddashtAlarmReceiver().setAlarm(ctx(), at(day, 7, 5), id);
        new YaddashtAlarmReceiver().onReceive(ctx(), alarmIntent(YaddashtAlarmReceiver.class));
        assertEquals("alarmNotif: یادآوری یادداشت فردا", notified());
        // A delivered reminder both posts the notification and shows this toast.
        assertEquals("یادداشت", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheNotesWhileTodaysLoadIsNoCrash() throws Exception {
        // Exceptions on background threads do not fail a JUnit test by themselves, so a handler
        // records the last one for the final assertNull.
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        try {
            org.robolectric.android.controller.ActivityController<YaddashtActivity> screen =
                    Robolectric.buildActivity(YaddashtActivity.class).create().start();
            androidx.fragment.app.Fragment today = screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
            java.lang.reflect.Field db = today.getClass().getDeclaredField("dbHelper");
            db.setAccessible(true);
            // The screen is resumed, paused, stopped and destroyed while the fragment's dbHelper
            // monitor is held, so today's load can only finish after destruction.
            synchronized (db.get(today)) {   // today's query waits until the user has left
                screen.resume().pause().stop().destroy();
            }
            // Idles the main looper for a second so whatever the late load posts runs before the
            // check.
            long until = System.currentTimeMillis() + 1000;
            Net.waitFor(() -> System.currentTimeMillis() > until);
        } finally {
            // Restored in finally so later tests keep the usual handler even if this one fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(thrown[0]);
    }

    /**
     * The goals list counts as ready once it has an adapter or shows its empty view.
     */
    private static HadafListActivity goals() {
        HadafListActivity list = open(HadafListActivity.class, null);
        Net.waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView_hadaf)).getAdapter() != null
                || list.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * The save button is found by its text, "ثبت هدف". Waiting for the form to finish makes sure
     * the save has completed before the list is reopened.
     */
    private static void saveGoal(HadafActivity form) {
        ArrayList<View> found = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(found, "ثبت هدف", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Net.waitFor(form::isFinishing);
    }

    @Test
    public void addAndEditAGoal() {
        HadafListActivity list = goals();
        click(list, R.id.fab);
        HadafActivity form = open(HadafActivity.class, nextActivity());
        type(form, R.id.hadafname_et, "فروش آذر");
        type(form, R.id.hadafpay_et, "1000000");
        pickDate(form, R.id.tvavvalDate, day(0));
        // day(0) to day(9) spans ten days, and the edit form must show the day(9) end date.
        pickDate(form, R.id.tvakharDate, day(9));
        saveGoal(form);
        assertEquals("ثبت شد", ShadowToast.getTextOfLatestToast());
        list = goals();
        View row = row(list.findViewById(R.id.recyclerView_hadaf), 1, 0);
        // The total is shown with thousands separators, as 1,000,000 followed by the currency
        // word.
        assertEquals("فروش آذر 1,000,000 ریال", text(row, R.id.hadafnametv) + " " + text(row, R.id.hadaftotaltv));
        menu(row, R.id.edit_option);
        form = open(HadafActivity.class, nextActivity());
        assertEquals("1000000 " + persian(day(9)), text(form, R.id.hadafpay_et) + " " + text(form, R.id.tvakharDate));
        type(form, R.id.hadafpay_et, "2000000");
        saveGoal(form);
        Hadaf h = new HadafDb(ctx()).getAllData().get(0);
        assertEquals("فروش آذر 2000000 " + persian(day(9)), h.getName() + " " + h.getAmount() + " "
                + h.getfYear() + "/" + h.getfMonth() + "/" + h.getfDay());
        assertTrue(fabUsableAfterAFailedCheck(goals()));
    }

    /** A goal of 1,000,000 for ten days from today; its id (each test has a new database). */
    private static int goal(String name) {
        Hadaf h = new Hadaf();
        h.setName(name);
        h.setAmount(1000000);
        int[] a = day(0), f = day(9);
        // Goal dates use elements 3 to 5 of the day() arrays, while notes and meetings use 0 to 2.
        h.setaYear(a[3]); h.setaMonth(a[4]); h.setaDay(a[5]);
        h.setfYear(f[3]); h.setfMonth(f[4]); h.setfDay(f[5]);
        new HadafDb(ctx()).insertDb(h);
        // With an empty database and ids starting at 1, the count equals the new id: the first
        // call returns 1 and the second returns 2.
        return new HadafDb(ctx()).getAllData().size();
    }

    /**
     * Presses the row's addsell button, types the amount into the latest dialog, and presses its
     * add button.
     */
    private static void sell(View row, String amount) {
        click(row, R.id.addsell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.addsellet)).setText(amount);
        dialog.findViewById(R.id.addsellbtn).performClick();
    }

    @Test
    public void aSaleOfBillionsCountsOnceAndAnEmptyAddRecordsNothing() {
        int id = goal("فروش");
        ContentValues target = new ContentValues();
        // 5,000,000,000 is above the int maximum of 2,147,483,647, so the target is written as a
        // long to test amounts outside the int range.
        target.put("amount", 5000000000L);
        new HadafDb(ctx()).update(id, target);
        RecyclerView rv = goals().findViewById(R.id.recyclerView_hadaf);
        // 2,500,000,000 of 5,000,000,000 is half the target, so the row must show 50 %.
        sell(row(rv, 1, 0), "2500000000");
        View row = row(rv, 1, 0);
        ProgressBar bar = row.findViewById(R.id.progressBar);
        assertEquals("50 % ", text(row, R.id.darsad));
        // The bar must stand at exactly half its max, whatever max the adapter sets.
        assertEquals(bar.getMax() / 2, bar.getProgress());
        click(row, R.id.addsell);   // opened again, add pressed with nothing typed
        ShadowDialog.getLatestDialog().findViewById(R.id.addsellbtn).performClick();
        List<Total> sales = new TotalHadafDb(ctx()).getForoosh(id);
        // Only one sale exists and it keeps the full long value, so the empty add recorded
        // nothing.
        assertEquals(1, sales.size());
        assertEquals(2500000000L, sales.get(0).getMoney());
    }

    @Test
    public void salesProgressListDeleteAndGoalDeletion() {
        int other = goal("دیگر"), id = goal("فروش");
        TotalHadafDb totals = new TotalHadafDb(ctx());
        for (int i = 0; i < 2; i++) {   // sales 1 and 2 belong to the other goal
            Total t = new Total();
            t.setIdhadaf(other);
            // The other goal gets two sales of 100 each, which must survive the later deletion of
            // the "فروش" goal.
            t.setMoney(100);
            totals.insertDb(t);
        }
        RecyclerView rv = goals().findViewById(R.id.recyclerView_hadaf);
        // The order of the two goals in the list is not fixed, so the row index is found by name.
        int at = text(row(rv, 2, 0), R.id.hadafnametv).equals("فروش") ? 0 : 1;
        sell(rv.getChildAt(at), "2000000");
        // 2,000,000 is above the goal's 1,000,000, so it is refused with a toast and nothing is
        // recorded.
        assertEquals("مقدار وارد شده بیش از هدف می باشد", ShadowToast.getTextOfLatestToast());
        sell(rv.getChildAt(at), "250000");
        // The second sale goes through a freshly looked-up row. 250,000 + 250,000 = 500,000, which
        // is 50 % of 1,000,000, and the bar progress equals that sum.
        sell(row(rv, 2, at), "250000");
        View row = row(goals().findViewById(R.id.recyclerView_hadaf), 2, at);
        assertEquals("50 % ", text(row, R.id.darsad));
        assertEquals(500000, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        click(row, R.id.forooshlist);
        ForooshActivity sales = open(ForooshActivity.class, nextActivity());
        // Two sales are listed, each formatted with a separator and a trailing space after the
        // currency word.
        View sale = row(sales.findViewById(R.id.forooshRec), 2, 0);
        assertEquals("250,000 ریال ", text(sale, R.id.name_tv));
        menu(sale, R.id.Delete_option);
        confirm();
        assertEquals(1, totals.getForoosh(id).size());

        rv = goals().findViewById(R.id.recyclerView_hadaf);
        menu(row(rv, 2, at), R.id.Delete_option);
        confirm();
        // Deleting the goal leaves only the other goal and removes this goal's sale, while the
        // other goal's two sales remain.
        assertEquals(1, new HadafDb(ctx()).getAllData().size());
        assertTrue(totals.getForoosh(id).isEmpty());
        assertEquals(2, totals.getForoosh(other).size());
    }
}
