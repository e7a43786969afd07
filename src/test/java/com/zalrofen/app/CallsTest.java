/*
 * Robolectric tests for call appointments (Tamas) and their reminders, using the ReminderSteps
 * helpers. Three paths are covered: adding from the list through the AddTamasActivity form;
 * search, edit, call, SMS and delete through row menus; and the two receivers firing. Each saved
 * call has two alarms, listed by alarmList as "Receiver@second": one at the appointment time and
 * one before it by the lead time in hours. For example, 9:00 with lead 1 gives 8:00, and lead 2
 * gives 7:00. After each test the cleartext check runs.
 */
package com.zalrofen.app;

import static com.zalrofen.app.ReminderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import androidx.appcompat.widget.SearchView;
import com.zalrofen.app.Activity.*;
import com.zalrofen.app.Broadcast.GhararAlertActivity;
import com.zalrofen.app.Broadcast.Tamas.*;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.TamasDb;
import java.util.List;
import org.junit.After;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * The date triple used for every call, in the order the Tamas constructor and at() take it.
     */
    private final int[] day = day(1);

    /** A call saved as the form saves it, with its alarms. */
    private void saved(int before) {
        // Skips the form: stores the row and sets both alarms under the id insertDb returns, as a
        // save from the form does.
        Tamas t = new Tamas(0, "کامران", "09351112233", day[0], day[1], day[2], "9:00", "آقا");
        t.setBefore(before);
        int id = new TamasDb(ctx()).insertDb(t);
        new TamasAlarmReceiver().setAlarm(ctx(), at(day, 9, 0), id);
        new preTamasReceiver().setAlarm(ctx(), at(day, 9, 0), id, before);
    }

    private AddTamasActivity filled(Intent intent, String before) {
        AddTamasActivity form = open(AddTamasActivity.class, intent);
        type(form, R.id.mname_et, "کامران");
        click(form, R.id.gendermen);
        pickDate(form, R.id.tvDate, day);
        pickTime(form, R.id.set_time, 9, 0);
        type(form, R.id.mmobile_et, "09351112233");
        type(form, R.id.before_et, before);
        return form;
    }

    private static String stored() {
        // Only the first row is read, so each test keeps at most one call.
        Tamas t = new TamasDb(ctx()).getAllData().get(0);
        return t.getMoshtariName() + " " + t.getGender() + " " + t.getTime() + " " + t.getBefore();
    }

    @After
    public void sendsNoTokenOrPhoneInClear() {
        Net.assertNoCleartext();
    }

    @Test
    public void addFromTheList() {
        StubServer.User user = login(1);
        TamasActivity list = list(TamasActivity.class, "0 تماس");
        click(list, R.id.fab);
        AddTamasActivity form = filled(nextActivity(), "1");
        save(form);
        assertEquals("کامران آقا 9:00 1", stored());
        // Lead time 1 puts the early alarm an hour before the 9:00 alarm.
        assertEquals(List.of("TamasAlarmReceiver@" + second(day, 9, 0), "preTamasReceiver@" + second(day, 8, 0)), alarmList());
        // The coin balance is checked after the save; the user was set up with login(1).
        assertEquals(0, user.coins);
        assertEquals("کامران", text(row(list(TamasActivity.class, "1 تماس").findViewById(R.id.recyclerView), 1, 0), R.id.name_tv));
        // An oversized lead time is refused with a toast naming it. The form stays open for
        // correction, and nothing is stored.
        form = filled(new Intent(ctx(), AddTamasActivity.class), "99999999999");   // a lead time too large
        click(form, R.id.close);
        Net.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("99999999999"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.close).getVisibility());   // it can be corrected and saved
        assertEquals(1, new TamasDb(ctx()).getAllData().size());
        assertTrue(fabUsableAfterAFailedCheck(list(TamasActivity.class, "1 تماس")));
    }

    @Test
    public void searchEditCallSmsDelete() {
        login(1);
        saved(1);
        TamasActivity list = list(TamasActivity.class, "1 تماس");
        click(list, R.id.searchlyt);
        SearchMolaghatActivity search = open(SearchMolaghatActivity.class, nextActivity());
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("1112", false);
        View found = row(search.findViewById(R.id.recSearch), 1, 0);
        menu(found, R.id.Sms_option);
        assertTrue(nextActivity().getStringExtra("msg").startsWith("آقای کامران گرامی"));
        // Editing goes through the list's menu and reopens the same form on the stored call.
        menu(row(list.findViewById(R.id.recyclerView), 1, 0), R.id.edit_option);
        AddTamasActivity form = open(AddTamasActivity.class, nextActivity());
        type(form, R.id.mname_et, "کتایون");
        click(form, R.id.genderwomen);
        type(form, R.id.before_et, "2");
        save(form);
        assertEquals("کتایون خانم 9:00 2", stored());
        // Changing the lead time to 2 moves the early alarm to 7:00, and only the two alarms
        // remain.
        assertEquals(List.of("TamasAlarmReceiver@" + second(day, 9, 0), "preTamasReceiver@" + second(day, 7, 0)), alarmList());
        list = list(TamasActivity.class, "1 تماس");
        View row = row(list.findViewById(R.id.recyclerView), 1, 0);
        menu(row, R.id.Call_option);
        assertEquals("tel:09351112233", nextActivity().getDataString());
        menu(row, R.id.Sms_option);
        Intent sms = nextActivity();
        assertEquals("09351112233", sms.getStringExtra("phone"));
        assertTrue(sms.getStringExtra("msg").contains("کتایون گرامی در قرار ملاقات امروز"));
        // The alarm intents are captured before the delete, so they can be fired after the call no
        // longer exists.
        Intent due = alarmIntent(TamasAlarmReceiver.class), early = alarmIntent(preTamasReceiver.class);
        menu(row, R.id.Delete_option);
        confirm();
        assertTrue(new TamasDb(ctx()).getAllData().isEmpty());
        assertEquals(List.of(), alarmList());
        // Takes the list screen's restart off the queue, so the null check below only sees starts
        // from the two receivers.
        nextActivity();   // the list again
        new TamasAlarmReceiver().onReceive(ctx(), due);   // alarms already under way for the deleted call
        new preTamasReceiver().onReceive(ctx(), early);
        // Alarms that fire for a deleted call must open no screen.
        assertNull(nextActivity());
    }

    @Test
    public void remindersNotifyAndOpenTheAlert() {
        login(0);
        saved(1);
        // The early alarm both posts a notification and opens the alert screen.
        new preTamasReceiver().onReceive(ctx(), alarmIntent(preTamasReceiver.class));
        assertTrue(notified().endsWith(": قرار تماس با کامران"));
        assertEquals(GhararAlertActivity.class.getName(), nextActivity().getComponent().getClassName());
        new TamasAlarmReceiver().onReceive(ctx(), alarmIntent(TamasAlarmReceiver.class));
        assertTrue(notified().endsWith(": قرار تماس با کامران"));
        GhararAlertActivity alert = open(GhararAlertActivity.class, nextActivity());
        assertEquals("یادآوری قرار تماس کامران", text(alert, R.id.title) + " " + text(alert, R.id.input_name));
        // For a call reminder the alert hides the type layout.
        assertEquals(View.GONE, alert.findViewById(R.id.ghtype_lyt).getVisibility());
    }
}
