package com.zalrofen.app;

import static com.zalrofen.app.ReminderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Activity.AddMolaghatActivity;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.MolaghatActivity;
import com.zalrofen.app.Activity.SearchMolaghatActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Broadcast.Alarm;
import com.zalrofen.app.Broadcast.GhararAlertActivity;
import com.zalrofen.app.Broadcast.Molaghat.AlarmReceiver;
import com.zalrofen.app.Broadcast.Molaghat.preAlarmReceiver;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Utils.SmsSender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    private static MolaghatActivity list(String count) {
        MolaghatActivity list = Robolectric.buildActivity(MolaghatActivity.class).setup().get();
        TextView number = list.findViewById(R.id.moshtari_number);
        Net.waitFor(() -> number.getText().toString().equals(count));
        return list;
    }

    /** Fills the form: type, name, gender, tomorrow's date at 10:05, mobile, lead hours, auto-SMS. */
    private static void fill(AddMolaghatActivity form, int type, String name, int gender, int[] day, String before) {
        form.findViewById(type).performClick();
        type(form.getWindow().getDecorView(), R.id.mname_et, name);
        form.findViewById(gender).performClick();
        pickDate(form.findViewById(R.id.tvDate), day);
        pickTime(form.findViewById(R.id.set_time), 10, 5);
        type(form.getWindow().getDecorView(), R.id.mmobile_et, "09121112233");
        type(form.getWindow().getDecorView(), R.id.before_et, before);
    }

    private static void save(AddMolaghatActivity form) {
        form.findViewById(R.id.close).performClick();
    }

    private static Molaghat meeting(String type, String name, String gender, int[] day, int before, int autoSms) {
        return new Molaghat(0, name, "09121112233", day[0], day[1], day[2], "10:05", gender, before, autoSms, 1, type);
    }

    /** Saves the meeting as the form does and sets its alarms. */
    private static int saved(Molaghat m, int[] day) {
        int id = new MolaghatDb(ctx()).insertDb(m);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(second(day, 10, 5) * 1000);
        new AlarmReceiver().setAlarm(ctx(), at, id);
        if (m.getBefore() > 0) new preAlarmReceiver().setAlarm(ctx(), at, id, m.getBefore());
        return id;
    }

    @Test
    public void addAMeetingFromTheListSpendsACoinAndSetsBothReminders() {
        StubServer.User user = login(1);
        MolaghatActivity list = list("0 ملاقات");
        list.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        AddMolaghatActivity form = Robolectric.buildActivity(AddMolaghatActivity.class, next).setup().get();
        int[] day = tomorrow();
        fill(form, R.id.mihman, "سارا", R.id.genderwomen, day, "2");
        form.findViewById(R.id.switchsms).performClick();
        save(form);
        Net.waitFor(form::isFinishing);

        Molaghat m = new MolaghatDb(ctx()).getAllData().get(0);
        assertEquals("میهمان سارا خانم 09121112233 10:05 2 1", m.getType() + " " + m.getMoshtariName() + " "
                + m.getGender() + " " + m.getMoshtariNumber() + " " + m.getTime() + " " + m.getBefore() + " " + m.getAutoSms());
        assertEquals(day[0] * 10000 + day[1] * 100 + day[2], m.getYear() * 10000 + m.getMonth() * 100 + m.getDay());
        assertEquals(List.of("AlarmReceiver@" + second(day, 10, 5), "preAlarmReceiver@" + second(day, 8, 5)), sorted(alarmList()));
        assertEquals(0, user.coins);

        View row = row(list("1 ملاقات").findViewById(R.id.recyclerView), 1, 0);
        assertEquals("خانم  سارا", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(day[3] + "/" + day[4] + "/" + day[5], ((TextView) row.findViewById(R.id.date_tv)).getText().toString());
    }

    @Test
    public void aMeetingWithoutANameOrACoinIsNotSavedAndARetryKeepsItsDate() {
        StubServer.User user = login(0);
        AddMolaghatActivity form = Robolectric.buildActivity(AddMolaghatActivity.class).setup().get();
        int[] day = tomorrow();
        fill(form, R.id.mizban, " ", R.id.gendermen, day, "0");
        save(form);
        assertEquals("نام نامعتبر است", ShadowToast.getTextOfLatestToast());

        type(form.getWindow().getDecorView(), R.id.mname_et, "علی");
        save(form);
        Net.waitFor(() -> form.findViewById(R.id.close).getVisibility() == View.VISIBLE);
        assertTrue(new MolaghatDb(ctx()).getAllData().isEmpty());
        assertTrue(alarms().isEmpty());

        user.coins = 1;   // the user buys a coin and saves again
        save(form);
        Net.waitFor(form::isFinishing);
        Molaghat m = new MolaghatDb(ctx()).getAllData().get(0);
        assertEquals(day[0] * 10000 + day[1] * 100 + day[2], m.getYear() * 10000 + m.getMonth() * 100 + m.getDay());
        assertEquals(List.of("AlarmReceiver@" + second(day, 10, 5)), alarmList());
    }

    @Test
    public void theRowMenuEditsCallsTextsAndDeletesAMeeting() {
        login(1);
        int[] day = tomorrow();
        saved(meeting("میهمان", "سارا", "خانم", day, 1, 0), day);

        MolaghatActivity list = list("1 ملاقات");
        menu(row(list.findViewById(R.id.recyclerView), 1, 0), R.id.edit_option);
        ActivityController<AddMolaghatActivity> edit = Robolectric.buildActivity(AddMolaghatActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        AddMolaghatActivity form = edit.get();
        assertEquals(day[3] + "/" + day[4] + "/" + day[5], ((TextView) form.findViewById(R.id.tvDate)).getText().toString());
        type(form.getWindow().getDecorView(), R.id.mname_et, "علی");
        form.findViewById(R.id.gendermen).performClick();
        pickTime(form.findViewById(R.id.set_time), 11, 30);
        save(form);
        Net.waitFor(form::isFinishing);
        Molaghat m = new MolaghatDb(ctx()).getAllData().get(0);
        assertEquals("علی آقا 11:30", m.getMoshtariName() + " " + m.getGender() + " " + m.getTime());
        assertEquals(List.of("AlarmReceiver@" + second(day, 11, 30), "preAlarmReceiver@" + second(day, 10, 30)), sorted(alarmList()));

        list = list("1 ملاقات");
        View row = row(list.findViewById(R.id.recyclerView), 1, 0);
        menu(row, R.id.Call_option);
        assertEquals("tel:09121112233", shadowOf(list).getNextStartedActivity().getDataString());
        menu(row, R.id.Sms_option);
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("09121112233", sms.getStringExtra("phone"));
        assertTrue(sms.getStringExtra("msg").startsWith("آقای علی گرامی با توجه به قرار قبلی"));

        menu(row, R.id.Delete_option);
        confirm();
        assertTrue(new MolaghatDb(ctx()).getAllData().isEmpty());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void searchFindsMeetingsByNameOrMobile() {
        int[] day = tomorrow();
        new MolaghatDb(ctx()).insertDb(meeting("میزبان", "سارا", "خانم", day, 0, 0));
        new MolaghatDb(ctx()).insertDb(meeting("میزبان", "علی", "آقا", day, 0, 0));
        MolaghatActivity list = list("2 ملاقات");
        list.findViewById(R.id.searchlyt).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("molaghat", next.getStringExtra("search"));
        SearchMolaghatActivity search = Robolectric.buildActivity(SearchMolaghatActivity.class, next).setup().get();
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("سار", false);
        View row = row(search.findViewById(R.id.recSearch), 1, 0);
        assertEquals("خانم  سارا", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("0912", false);
        row(search.findViewById(R.id.recSearch), 2, 0);
    }

    @Test
    public void theReminderNotifiesOpensTheAlertAndSendsTheChosenTemplate() throws Exception {
        login(0);
        ctx().getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit()
                .putString("_.MOLSMS_MIZ", "منتظر شما هستیم").putString("_.MOLSMS_MIH", "خدمت می رسیم").commit();
        int[] day = tomorrow();
        saved(meeting("میزبان", "سارا", "خانم", day, 2, 1), day);

        new AlarmReceiver().onReceive(ctx(), alarmIntent(AlarmReceiver.class));
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("alarmNotif", n.getChannelId());
        assertEquals(" قرار ملاقات با سارا", shadowOf(n).getContentText().toString());

        Intent alert = nextActivity();
        GhararAlertActivity screen = Robolectric.buildActivity(GhararAlertActivity.class, alert).setup().get();
        assertEquals("یادآوری قرار ملاقات", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("میزبان", ((TextView) screen.findViewById(R.id.input_type)).getText().toString());
        assertEquals(R.drawable.woman, shadowOf(((ImageView) screen.findViewById(R.id.imgprof)).getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.btn_sms).performClick();
        assertEquals("سرکار خانم  سارا", shadowOf(screen).getNextStartedActivity().getStringExtra("msg"));

        Intent smsIntent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SmsSender.class.getName(), smsIntent.getComponent().getClassName());
        assertEquals("09121112233", smsIntent.getStringExtra(SmsSender.EXTRA_PHONE));
        assertEquals("سرکار خانم سارا", smsIntent.getStringExtra(SmsSender.EXTRA_NAME));
        assertEquals("منتظر شما هستیم با احترام رضا کریمی نماینده بیمه .", smsIntent.getStringExtra(SmsSender.EXTRA_MSG));

        new preAlarmReceiver().onReceive(ctx(), alarmIntent(preAlarmReceiver.class));
        assertEquals("prealarmNotif", shadowOf(nm).getAllNotifications().get(0).getChannelId());
        assertEquals(GhararAlertActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void savedRemindersComeBackAtStartAndAfterAReboot() {
        int[] day = tomorrow();
        MolaghatDb db = new MolaghatDb(ctx());
        db.insertDb(meeting("میزبان", "سارا", "خانم", day, 2, 0));
        db.insertDb(meeting("میهمان", "علی", "آقا", day, 0, 0));
        com.zalrofen.app.DataModel.Tamas call = new com.zalrofen.app.DataModel.Tamas();
        call.setMoshtariName("مینا");
        call.setGender("خانم");
        call.setYear(day[0]); call.setMonth(day[1]); call.setDay(day[2]);
        call.setTime("9:00");
        call.setBefore(1);
        new com.zalrofen.app.Db.TamasDb(ctx()).insertDb(call);
        new com.zalrofen.app.Db.YaddashtDb(ctx()).insertDb(new com.zalrofen.app.DataModel.Yaddasht(0, day[0], day[1], day[2], "7:15", "بیمه نامه"));

        ctx().getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedServices();
        List<String> expected = List.of("AlarmReceiver@" + second(day, 10, 5), "AlarmReceiver@" + second(day, 10, 5),
                "preAlarmReceiver@" + second(day, 8, 5), "TamasAlarmReceiver@" + second(day, 9, 0),
                "preTamasReceiver@" + second(day, 8, 0), "YaddashtAlarmReceiver@" + second(day, 7, 15));
        assertEquals(sorted(expected), sorted(alarmList()));

        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(alarms())) {
            ((android.app.AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        }
        new Alarm().onReceive(ctx(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        runStartedServices();
        assertEquals(sorted(expected), sorted(alarmList()));
    }

    private static List<String> sorted(List<String> l) {
        List<String> s = new ArrayList<>(l);
        s.sort(null);
        return s;
    }

    /** Runs the restore services the app asked to start. */
    private static void runStartedServices() {
        Intent i;
        int restored = 0;
        while ((i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            if (name.contains("Restore") || name.contains("TamasService")) {
                try {
                    Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                restored++;
            }
        }
        assertEquals(5, restored);
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
