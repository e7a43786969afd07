package com.zalrofen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.zalrofen.app.Utils.Roozh;
import java.util.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.*;

/** Steps shared by the meetings, calls, notes and goals tests. */
final class ReminderSteps {
    private ReminderSteps() {
    }

    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user of the server stand-in holding the given coins, logged in here; the ring plays silently. */
    static StubServer.User login(int coins) {
        StubServer.User user = Net.server().register(String.format("0913%07d", new Random().nextInt(10000000)),
                "رضا", "کریمی", "123", "1", "");
        user.coins = coins;
        ctx().getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", user.token)
                .putString("name", "رضا").putString("family", "کریمی").commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return user;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The day n days on: [0..2] Gregorian y/m/d (month 1-based), [3..5] Persian y/m/d. */
    static int[] day(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        Roozh r = new Roozh();
        r.GregorianToPersian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                r.getYear(), r.getMonth(), r.getDay()};
    }

    static String persian(int[] day) {
        return day[3] + "/" + day[4] + "/" + day[5];
    }

    /** The moment in whole seconds (the app keeps the milliseconds of the moment it saved). */
    static long second(int[] day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(day[0], day[1] - 1, day[2], hour, minute, 0);
        return c.getTimeInMillis() / 1000;
    }

    static Calendar at(int[] day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(second(day, hour, minute) * 1000);
        return c;
    }

    /** Taps the date field and picks the Persian date on the date picker's wheels. */
    static void pickDate(View field, int[] day) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag(new String[]{"year", "month", "day"}[i]))
                    .setValue(day[3 + i]);
        }
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The row at the position once the list holds count rows. */
    static View row(RecyclerView list, int count, int position) {
        Net.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Chooses an item of the row's menu (icon_more). */
    static void menu(View row, int item) {
        row.findViewById(R.id.icon_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Answers yes on the confirmation dialog. */
    static void confirm() {
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Each alarm as "receiver class@trigger second", sorted. */
    static List<String> alarmList() {
        List<String> out = new ArrayList<>();
        for (ScheduledAlarm a : alarms()) {
            out.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName().replaceAll(".*\\.", "")
                    + "@" + a.triggerAtTime / 1000);
        }
        out.sort(null);
        return out;
    }

    /** The intent that the alarm of this receiver would deliver. */
    static Intent alarmIntent(Class<?> receiver) {
        for (ScheduledAlarm a : alarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no alarm for " + receiver);
    }

    static Intent nextActivity() {
        return shadowOf(ctx()).getNextStartedActivity();
    }

    static String notified() {
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        return n.getChannelId() + ":" + shadowOf(n).getContentText();
    }
}
