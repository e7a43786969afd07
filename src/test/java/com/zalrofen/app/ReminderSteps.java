/*
 * Static steps for Robolectric tests of the reminder screens. They log in a stub user, build
 * activities, type text, pick dates and times, drive list rows and their popup menus, and read
 * alarms, started activities and notifications from Robolectric shadows. day builds a six-value
 * array, the Gregorian year, month and day followed by their Persian equivalents; persian, second,
 * at and pickDate each read from it. Waits go through Net.waitFor, so the stub server's replies
 * are delivered while a step waits for a view to change.
 */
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
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.*;

/** Steps shared by the meetings, calls, notes and goals tests. */
final class ReminderSteps {
    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static StubServer.User login(int coins) {
        // nextInt(8999999) returns 0 to 8999998, so the suffix always has seven digits.
        StubServer.User user = Net.server().register("0913" + (1000000 + new Random().nextInt(8999999)), "رضا", "کریمی", "1", "1", "");
        user.coins = coins;
        ctx().getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", user.token)
                .putString("name", "رضا").putString("family", "کریمی").commit();
        // Every media source reports a 1000 ms duration with no preparation delay, so reminder
        // sounds can be prepared and played in tests.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return user;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T list(Class<T> screen, String count) {
        T list = open(screen, null);
        // The count label is filled once the list has loaded, so waiting for the expected text
        // also waits for the load.
        Net.waitFor(() -> text(list, R.id.moshtari_number).equals(count));
        return list;
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Taps a list's add button while the subscription check cannot reach the server; true when it can be tapped again. */
    static boolean fabUsableAfterAFailedCheck(Activity list) {
        Net.unreachable(() -> {
            click(list, R.id.fab);
            // The progress view hiding marks the end of the failed check; the fab is read after
            // Net is reachable again.
            Net.waitFor(() -> list.findViewById(R.id.progresscheck).getVisibility() == View.GONE);
        });
        return list.findViewById(R.id.fab).isClickable();
    }

    /** Taps the form's save button and waits until the saved form closes. */
    static void save(Activity form) {
        click(form, R.id.close);
        Net.waitFor(form::isFinishing);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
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
        // Searches under the content view, so only views from the activity's own layout are found.
        return text(screen.findViewById(android.R.id.content), id);
    }

    static int[] day(int n) {
        Calendar c = Calendar.getInstance();
        // add rolls the month and year over as needed; MONTH is zero-based, hence the +1 below.
        c.add(Calendar.DATE, n);
        Roozh r = new Roozh();
        r.GregorianToPersian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                r.getYear(), r.getMonth(), r.getDay()};
    }

    static String persian(int[] day) {
        // Month and day are not zero-padded, so the fifth month appears as "/5/" in the middle.
        return day[3] + "/" + day[4] + "/" + day[5];
    }

    static long second(int[] day, int hour, int minute) {
        // set leaves the millisecond field at its current value; dividing by 1000 drops it, which
        // gives the whole seconds that alarmList reports.
        Calendar c = Calendar.getInstance();
        c.set(day[0], day[1] - 1, day[2], hour, minute, 0);
        return c.getTimeInMillis() / 1000;
    }

    static Calendar at(int[] day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(day[0], day[1] - 1, day[2], hour, minute, 0);
        return c;
    }

    static void pickDate(Activity screen, int field, int[] day) {
        click(screen, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The three pickers are found by their tags and receive the Persian year, month and day
        // from positions 3 to 5.
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag(new String[]{"year", "month", "day"}[i]))
                    .setValue(day[3 + i]);
        }
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickTime(Activity screen, int field, int hour, int minute) {
        click(screen, field);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static View row(RecyclerView list, int count, int position) {
        Net.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // A size ORed with EXACTLY forms the same spec makeMeasureSpec would, since 1080 and 1920
        // fit in the size bits; laying out at phone size creates the row views, and getChildAt
        // indexes only the rows laid out.
        list.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    static void menu(View row, int item) {
        row.findViewById(R.id.icon_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener directly with the chosen item instead of clicking inside
        // the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    static void confirm() {
        // The first idle lets the dialog appear before its button is looked up.
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    static List<String> alarmList() {
        List<String> out = new ArrayList<>();
        for (ScheduledAlarm a : alarms()) {
            // Each entry is the receiver's simple class name, an @ and the trigger time in
            // seconds; sorting makes the list independent of scheduling order.
            out.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName().replaceAll(".*\\.", "")
                    + "@" + a.triggerAtTime / 1000);
        }
        out.sort(null);
        return out;
    }

    static Intent alarmIntent(Class<?> receiver) {
        for (ScheduledAlarm a : alarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return shadowOf(a.operation).getSavedIntent();
            }
        }
        // Fails the test when no scheduled alarm targets the receiver; otherwise the first
        // matching alarm is used.
        throw new AssertionError(receiver);
    }

    static Intent nextActivity() {
        return shadowOf(ctx()).getNextStartedActivity();
    }

    static String notified() {
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads only the first notification; an empty list throws.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        return n.getChannelId() + ":" + shadowOf(n).getContentText();
    }
}
