/*
 * Drives the meeting screens end to end: adding from the list, refusing an invalid name or a
 * missing coin, editing, searching, calling, texting and deleting from a row menu, reminder
 * delivery, and restoring every kind of alarm at start and after boot. Each test logs in through
 * the ReminderSteps helpers, which return a StubServer.User whose coins the test reads or sets. It
 * then acts on real activities and checks three things: the stored Molaghat (flattened by
 * stored()), the scheduled alarms, and the intents that were started. fill() and saved() both use
 * 10:05 and the same mobile number on the instance's fixed day. After every test,
 * Net.assertNoCleartext() fails if a token or phone number went over plain http.
 */
package com.zalrofen.app;

import static com.zalrofen.app.ReminderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import com.zalrofen.app.Activity.*;
import com.zalrofen.app.Broadcast.*;
import com.zalrofen.app.Broadcast.Molaghat.*;
import com.zalrofen.app.Broadcast.Tamas.*;
import com.zalrofen.app.DataModel.*;
import com.zalrofen.app.Db.*;
import com.zalrofen.app.Utils.SmsSender;
import java.util.*;
import org.junit.After;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
    /**
     * Read once per instance, so the picked date, the stored fields and the expected alarm seconds
     * all refer to the same day.
     */
    private final int[] day = day(1);
    /**
     * Joins the ints without padding, the same way stored() prints them: {y, m, d} becomes
     * "y/m/d".
     */
    private final String ymd = day[0] + "/" + day[1] + "/" + day[2];

    /**
     * Clicks the type and gender radio ids it is given, picks the instance day at 10:05, and types
     * "before" as text. The tests show that "before" counts hours: "2" with 10:05 puts the early
     * alarm at 8:05.
     */
    private void fill(AddMolaghatActivity form, int type, String name, int gender, String before) {
        form.findViewById(type).performClick();
        type(form, R.id.mname_et, name);
        form.findViewById(gender).performClick();
        pickDate(form, R.id.tvDate, day);
        pickTime(form, R.id.set_time, 10, 5);
        type(form, R.id.mmobile_et, "09121112233");
        type(form, R.id.before_et, before);
    }

    /**
     * Puts a meeting straight into MolaghatDb, skipping the form. The id returned by insertDb keys
     * both receivers' alarms, and the early alarm is set only when before is above zero.
     */
    private void saved(String type, String name, String gender, int before, int autoSms) {
        int id = new MolaghatDb(ctx()).insertDb(new Molaghat(0, name, "09121112233", day[0], day[1], day[2], "10:05",
                gender, before, autoSms, 1, type));
        new AlarmReceiver().setAlarm(ctx(), at(day, 10, 5), id);
        if (before > 0) new preAlarmReceiver().setAlarm(ctx(), at(day, 10, 5), id, before);
    }

    /**
     * Reads only the first stored meeting. Its output is type, name, gender, y/m/d, time, before
     * and autoSms, separated by spaces, e.g. "... 10:05 2 1".
     */
    private static String stored() {
        Molaghat m = new MolaghatDb(ctx()).getAllData().get(0);
        return m.getType() + " " + m.getMoshtariName() + " " + m.getGender() + " " + m.getYear() + "/" + m.getMonth()
                + "/" + m.getDay() + " " + m.getTime() + " " + m.getBefore() + " " + m.getAutoSms();
    }

    /**
     * Runs after every test, including tests that never start the server; in that case
     * assertNoCleartext returns at once.
     */
    @After
    public void sendsNoTokenOrPhoneInClear() {
        Net.assertNoCleartext();
    }

    @Test
    public void addFromTheList() {
        // The user starts with one coin, and saving the meeting is expected to leave zero.
        StubServer.User user = login(1);
        MolaghatActivity list = list(MolaghatActivity.class, "0 ملاقات");
        click(list, R.id.fab);
        AddMolaghatActivity form = open(AddMolaghatActivity.class, nextActivity());
        fill(form, R.id.mihman, "سارا", R.id.genderwomen, "2");
        // Turning on switchsms is what makes the trailing autoSms value 1 in the expected stored
        // string.
        click(form, R.id.switchsms);
        save(form);
        assertEquals("میهمان سارا خانم " + ymd + " 10:05 2 1", stored());
        // before 2 with a 10:05 meeting gives the due alarm at 10:05 and the early alarm at 8:05.
        assertEquals(List.of("AlarmReceiver@" + second(day, 10, 5), "preAlarmReceiver@" + second(day, 8, 5)), alarmList());
        assertEquals(0, user.coins);
        // The list is opened again, so the row is read after the save, with the title now counting
        // one meeting.
        View row = row(list(MolaghatActivity.class, "1 ملاقات").findViewById(R.id.recyclerView), 1, 0);
        assertEquals("خانم  سارا " + persian(day), text(row, R.id.name_tv) + " " + text(row, R.id.date_tv));
        assertTrue(fabUsableAfterAFailedCheck(list(MolaghatActivity.class, "1 ملاقات")));
    }

    @Test
    public void refusedWithoutNameOrCoinThenRetried() {
        // With no coins, a valid save must be refused and leave nothing stored or scheduled.
        StubServer.User user = login(0);
        AddMolaghatActivity form = open(AddMolaghatActivity.class, new Intent(ctx(), AddMolaghatActivity.class));
        // The name is a single space, and it must produce the invalid-name toast, so a name of
        // only whitespace does not pass validation.
        fill(form, R.id.mizban, " ", R.id.gendermen, "0");
        click(form, R.id.close);
        assertEquals("نام نامعتبر است", ShadowToast.getTextOfLatestToast());
        type(form, R.id.mname_et, "علی");
        click(form, R.id.close);
        // The second save goes to the network. Its answer arrives on the main looper, so the test
        // idles until the close button shows again before checking the database and alarms.
        Net.waitFor(() -> form.findViewById(R.id.close).getVisibility() == View.VISIBLE);
        assertTrue(new MolaghatDb(ctx()).getAllData().isEmpty());
        assertTrue(alarms().isEmpty());
        user.coins = 1;   // the user buys a coin and saves again
        save(form);
        assertEquals("میزبان علی آقا " + ymd + " 10:05 0 0", stored());
        // With before 0 only the due alarm exists, and gendermen stores "آقا" in place of "خانم".
        assertEquals(List.of("AlarmReceiver@" + second(day, 10, 5)), alarmList());
    }

    @Test
    public void editSearchCallSmsDelete() {
        login(1);
        saved("میهمان", "سارا", "خانم", 1, 0);
        MolaghatActivity list = list(MolaghatActivity.class, "1 ملاقات");
        // Editing starts from the row's popup menu, and the form must open with the saved date
        // already in tvDate.
        menu(row(list.findViewById(R.id.recyclerView), 1, 0), R.id.edit_option);
        AddMolaghatActivity form = open(AddMolaghatActivity.class, nextActivity());
        assertEquals(persian(day), text(form, R.id.tvDate));   // "birth"
        type(form, R.id.mname_et, "علی");
        click(form, R.id.gendermen);
        pickTime(form, R.id.set_time, 11, 30);
        save(form);
        assertEquals("میهمان علی آقا " + ymd + " 11:30 1 0", stored());
        // After the edit only the 11:30 pair exists, so the edit replaces both old alarms rather
        // than adding new ones. The early alarm stays one hour ahead at 10:30.
        assertEquals(List.of("AlarmReceiver@" + second(day, 11, 30), "preAlarmReceiver@" + second(day, 10, 30)), alarmList());
        list = list(MolaghatActivity.class, "1 ملاقات");
        click(list, R.id.searchlyt);
        SearchMolaghatActivity search = open(SearchMolaghatActivity.class, nextActivity());
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("1112", false);
        assertEquals("آقای  علی", text(row(search.findViewById(R.id.recSearch), 1, 0), R.id.name_tv));
        View row = row(list.findViewById(R.id.recyclerView), 1, 0);
        menu(row, R.id.Call_option);
        // The Call option starts an intent whose data is the tel: URI of the stored number.
        assertEquals("tel:09121112233", nextActivity().getDataString());
        menu(row, R.id.Sms_option);
        Intent sms = nextActivity();
        assertEquals("09121112233", sms.getStringExtra("phone"));
        assertTrue(sms.getStringExtra("msg").startsWith("آقای علی گرامی با توجه"));
        // Both pending alarm intents are captured before the delete, so they can be delivered
        // afterwards as if they had fired.
        Intent due = alarmIntent(AlarmReceiver.class), early = alarmIntent(preAlarmReceiver.class);
        menu(row, R.id.Delete_option);
        confirm();
        assertTrue(new MolaghatDb(ctx()).getAllData().isEmpty());
        assertTrue(alarms().isEmpty());
        nextActivity();   // the list again
        new AlarmReceiver().onReceive(ctx(), due);   // alarms already under way for the deleted meeting
        new preAlarmReceiver().onReceive(ctx(), early);
        // Neither receiver may start an activity for a meeting id that no longer exists.
        assertNull(nextActivity());
    }

    @Test
    public void remindersNotifyAlertAndSendTheTemplate() {
        login(0);
        // The meeting saved below has type "میزبان", and the SMS text asserted later is the
        // "_.MOLSMS_MIZ" value.
        ctx().getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit()
                .putString("_.MOLSMS_MIZ", "منتظر شما هستیم").putString("_.MOLSMS_MIH", "خدمت می رسیم").commit();
        // autoSms 1 makes the due alarm also start the SMS service. before 2 also creates the
        // early alarm that is delivered at the end of the test.
        saved("میزبان", "سارا", "خانم", 2, 1);
        // Calls onReceive directly with the scheduled intent instead of advancing the clock.
        new AlarmReceiver().onReceive(ctx(), alarmIntent(AlarmReceiver.class));
        assertEquals("alarmNotif: قرار ملاقات با سارا", notified());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, ctx().getSystemService(NotificationManager.class)
                .getNotificationChannel("alarmNotif").getImportance());
        // The automatic SMS is sent through a started service, with phone, name and message passed
        // as SmsSender extras.
        Intent smsIntent = shadowOf(ctx()).getNextStartedService();
        assertEquals("09121112233 سرکار خانم سارا", smsIntent.getStringExtra(SmsSender.EXTRA_PHONE) + " "
                + smsIntent.getStringExtra(SmsSender.EXTRA_NAME));
        assertEquals("منتظر شما هستیم با احترام رضا کریمی نماینده بیمه .", smsIntent.getStringExtra(SmsSender.EXTRA_MSG));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before the alert is built, so every MediaPlayer the alert creates is
        // captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        var shown = Robolectric.buildActivity(GhararAlertActivity.class, nextActivity()).setup();
        GhararAlertActivity alert = shown.get();
        assertEquals("یادآوری قرار ملاقات میزبان", text(alert, R.id.title) + " " + text(alert, R.id.input_type));
        assertEquals(R.drawable.woman, shadowOf(((ImageView) alert.findViewById(R.id.imgprof)).getDrawable()).getCreatedFromResId());
        click(alert, R.id.btn_sms);
        assertEquals("سرکار خانم  سارا", nextActivity().getStringExtra("msg"));
        shown.pause().stop().destroy();   // the ring ends with the screen
        // Exactly two players are expected, and both must be in END once the alert screen is
        // destroyed.
        assertEquals(List.of(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), players.stream().map(ShadowMediaPlayer::getState).toList());
        new preAlarmReceiver().onReceive(ctx(), alarmIntent(preAlarmReceiver.class));
        assertEquals("prealarmNotif: قرار ملاقات با سارا", notified());
        // The early alarm also opens the alert screen, not only a notification.
        assertEquals(GhararAlertActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void alarmsRestoredAtStartAndAfterReboot() {
        // Two meetings (one with before 2), two calls (one with before 1) and one note are stored,
        // which gives the seven expected alarms.
        new MolaghatDb(ctx()).insertDb(new Molaghat(0, "سارا", "0912", day[0], day[1], day[2], "10:05", "خانم", 2, 0, 1, "میزبان"));
        new MolaghatDb(ctx()).insertDb(new Molaghat(0, "علی", "0912", day[0], day[1], day[2], "10:05", "آقا", 0, 0, 2, "میهمان"));
        Tamas call = new Tamas(0, "مینا", "0935", day[0], day[1], day[2], "9:00", "خانم");
        call.setBefore(1);
        new TamasDb(ctx()).insertDb(call);
        new YaddashtDb(ctx()).insertDb(new Yaddasht(0, day[0], day[1], day[2], "7:15", "بیمه نامه"));
        new TamasDb(ctx()).insertDb(new Tamas(0, "نیما", "0935", day[0], day[1], day[2], "9:00", "آقا"));
        // m and t are due seconds; their early alarms sit 2 h (7200 s) and 1 h (3600 s) earlier.
        long m = second(day, 10, 5), t = second(day, 9, 0);
        List<String> expected = new ArrayList<>(List.of("AlarmReceiver@" + m, "AlarmReceiver@" + m, "preAlarmReceiver@"
                + (m - 7200), "TamasAlarmReceiver@" + t, "TamasAlarmReceiver@" + t, "preTamasReceiver@" + (t - 3600),
                "YaddashtAlarmReceiver@" + second(day, 7, 15)));
        // Sorted as strings, so alarmList() must return the same sorted order for the comparison
        // to hold.
        expected.sort(null);
        login(0);
        // Starting MainActivity is what queues the restore services that runRestoreServices then
        // runs.
        Robolectric.buildActivity(MainActivity.class).setup();   // after a login
        runRestoreServices();
        assertEquals(expected, alarmList());
        // Every alarm is cancelled so the boot path has to rebuild all seven instead of finding
        // leftovers.
        for (ScheduledAlarm a : alarms()) {
            ((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        }
        // The boot broadcast must queue the same five restore services as the start path.
        new Alarm().onReceive(ctx(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        runRestoreServices();
        assertEquals(expected, alarmList());
    }

    /**
     * Drains every started service but runs only those of the five restore classes, then requires
     * exactly five runs. A missing start or a duplicated one fails the count, while other services
     * are ignored.
     */
    private static void runRestoreServices() {
        int restored = 0;
        for (Intent i; (i = shadowOf(ctx()).getNextStartedService()) != null; ) {
            for (Class<? extends Service> c : List.of(RestoreAlarmService.class, RestorepreAlarmService.class,
                    TamasService.class, preTamasService.class, RestoreYaddashtAlarm.class)) {
                if (c.getName().equals(i.getComponent().getClassName())) {
                    Robolectric.buildService(c, i).create().startCommand(0, 1);
                    restored++;
                }
            }
        }
        assertEquals(5, restored);
    }
}
