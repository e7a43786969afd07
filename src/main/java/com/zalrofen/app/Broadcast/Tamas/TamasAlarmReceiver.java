/*
 * Schedules, cancels and handles the on-time alarm for a stored call appointment. setAlarm
 * registers a wake-up broadcast back to this receiver, keyed by the appointment id. When that
 * broadcast fires, onReceive reloads the record from TamasDb, posts a high-importance notification
 * that opens MainActivity, and starts GhararAlertActivity with the record's details. cancelAlarm
 * rebuilds a matching PendingIntent from the same id and component, so the system can find and
 * drop the scheduled alarm.
 */
package com.zalrofen.app.Broadcast.Tamas;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Broadcast.GhararAlertActivity;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.R;

import java.util.Calendar;

public class TamasAlarmReceiver extends BroadcastReceiver {

    /**
     * Hold the manager and pending intent from the latest setAlarm or cancelAlarm call; each call
     * overwrites them, and no other code here reads them.
     */
    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra yields id 0, which is then looked up like any other id.
        int reminderId = intent.getIntExtra("Reminder_ID", 0);

        // Channel id; on Android 8.0 and later the channel is created once under this id and
        // reused by later alarms.
        final String notif_chanel = "TamasNotif";

        TamasDb db = new TamasDb(context);
        Tamas reminder = db.getReminder(reminderId);
        // The call may have been deleted after the alarm was set.
        if (reminder == null)
            return;
        String gheraratName = reminder.getMoshtariName();
        String gender = reminder.getGender();

        // Appends a suffix to the stored gender: a gender that does not equal the fixed literal
        // gets one extra character plus a space, and a matching one gets only a space. The result
        // is used only as the alert screen's gender extra.
        if (!gender.equals("خانم")) {
            gender += "ی ";
        }
        else {
            gender += " ";
        }

        Intent notifIntent = new Intent(context, MainActivity.class);
        // Passed as a string here, unlike the int extra the alarm intent carries.
        notifIntent.putExtra("Reminder_ID", Integer.toString(reminderId));
        // Using the appointment id as request code keeps each appointment's activity PendingIntent
        // separate, instead of one reusing another's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reminderId, notifIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Looked up first so the channel is created only on the first alarm; its display name
            // is therefore the customer name of whichever appointment fired first, and later
            // alarms leave it unchanged.
            NotificationChannel notificationChannel = notificationManager != null ? notificationManager.getNotificationChannel(notif_chanel) : null;
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel n_c = new NotificationChannel(notif_chanel, gheraratName, importance);
                n_c.enableVibration(true);
                n_c.setVibrationPattern(
                        new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                if (notificationManager != null)
                    notificationManager.createNotificationChannel(n_c);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notif_chanel);
            // Auto-cancel removes the notification when it is tapped; only-alert-once keeps a
            // re-post under the same id from sounding again.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(gheraratName)
                    .setContentText(" قرار تماس با " + gheraratName)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);

            Notification mNotification = builder.build();
            // The appointment id doubles as the notification id, so a second notification for the
            // same appointment, including one from preTamasReceiver, replaces the first rather
            // than stacking.
            if (notificationManager != null)
                notificationManager.notify(reminderId, mNotification);

        } else {
            // Before Android 8.0 there are no channels, so the builder takes no channel id; the
            // content is otherwise the same.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(gheraratName)
                    .setContentText(" قرار تماس با " + gheraratName)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);

            if (notificationManager != null)
                notificationManager.notify(reminderId, builder.build());
        }

        // A receiver has no activity task, so starting the alert from this context needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent alarm = new Intent(context, GhararAlertActivity.class);
        alarm.putExtra("title", "یادآوری قرار تماس");
        alarm.putExtra("tvdate", "تاریخ قرار ");
        alarm.putExtra("id", reminder.getId());
        alarm.putExtra("name", reminder.getMoshtariName());
        alarm.putExtra("gender", gender);
        alarm.putExtra("mobile", reminder.getMoshtariNumber());
        alarm.putExtra("Year", reminder.getYear());
        alarm.putExtra("Month", reminder.getMonth());
        alarm.putExtra("Day", reminder.getDay());
        alarm.putExtra("time", reminder.getTime());
        alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarm);
    }

    /**
     * Registers a one-shot RTC_WAKEUP alarm at the calendar's wall-clock time. The id is both the
     * request code and the Reminder_ID extra, so scheduling the same id again replaces the earlier
     * alarm for that id. On newer Android versions, set may deliver the alarm inexactly.
     */
    public void setAlarm(Context context, Calendar calendar, int id) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, TamasAlarmReceiver.class);
        intent.putExtra("Reminder_ID", id);
        mPendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        long selectedTimestamp = calendar.getTimeInMillis();
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, selectedTimestamp, mPendingIntent);
    }

    /**
     * Builds a PendingIntent with the same component and request code but no extras; PendingIntent
     * matching ignores extras, so this still matches the one from setAlarm and cancels it. An id
     * that was never scheduled cancels nothing.
     */
    public void cancelAlarm(Context context, int id) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mPendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context, TamasAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(mPendingIntent);
    }

}
