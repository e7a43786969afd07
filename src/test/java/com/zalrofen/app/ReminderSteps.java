package com.zalrofen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Utils.Roozh;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

/** Steps shared by the meetings, calls, notes and goals tests. */
final class ReminderSteps {
    private ReminderSteps() {
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user of the server stand-in holding the given coins, logged in on this device; the ring plays silently. */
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

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Tomorrow at the given time; [0..2] Gregorian y/m/d (month 1-based), [3..5] Persian y/m/d. */
    static int[] tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        Roozh r = new Roozh();
        r.GregorianToPersian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                r.getYear(), r.getMonth(), r.getDay()};
    }

    /** The moment in whole seconds (the app keeps the milliseconds of the moment it saved). */
    static long second(int[] day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(day[0], day[1] - 1, day[2], hour, minute, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Taps the date field and picks the Persian date day[3..5] on the date picker. */
    static void pickDate(View field, int[] day) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheels = dialog.getWindow().getDecorView();
        ((NumberPicker) wheels.findViewWithTag("year")).setValue(day[3]);
        ((NumberPicker) wheels.findViewWithTag("month")).setValue(day[4]);
        ((NumberPicker) wheels.findViewWithTag("day")).setValue(day[5]);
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

    /** Each alarm as "receiver class simple name@trigger second". */
    static List<String> alarmList() {
        List<String> out = new ArrayList<>();
        for (ScheduledAlarm a : alarms()) {
            out.add(shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + "@" + a.triggerAtTime / 1000);
        }
        return out;
    }

    /** The intent the alarm for this receiver class would deliver. */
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
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
