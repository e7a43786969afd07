/*
 * Schedules, cancels and handles an advance alarm that fires a chosen number of hours before a
 * stored call appointment. setAlarm subtracts those hours from the appointment time and registers
 * a wake-up broadcast back to this receiver, keyed by the appointment id. When the broadcast
 * fires, onReceive reloads the record, posts a notification on its own channel and opens
 * GhararAlertActivity, just as TamasAlarmReceiver does for the on-time alarm. Both receivers use
 * the same request codes, but each PendingIntent targets a different component, so their alarms
 * stay separate.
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

public class preTamasReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives id 0, which is looked up like any other id.
        int reminderId = intent.getIntExtra("Reminder_ID", 0);

        // This channel id differs from the on-time alarm's, so on Android 8.0 and later the two
        // alerts appear as separate channels in system settings.
        final String notif_chanel = "preTamasNotif";

        TamasDb db = new TamasDb(context);
        Tamas reminder = db.getReminder(reminderId);
        // The call may have been deleted after the alarm was set.
        if (reminder == null)
            return;

        String gheraratName = reminder.getMoshtariName();
        String gender = reminder.getGender();
        // Same suffix rule as the on-time receiver: a gender that does not equal the literal gains
        // one character and a space, and a matching one gains only a space.
        if (!gender.equals("خانم")) {
            gender += "ی ";
        }
        else {
            gender += " ";
        }

        Intent notifIntent = new Intent(context, MainActivity.class);
        notifIntent.putExtra("Reminder_ID", Integer.toString(reminderId));
        // The appointment id as request code keeps each appointment's tap intent distinct.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reminderId, notifIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when absent, so its display name stays the customer name
            // of the first advance alarm that fired.
            NotificationChannel notificationChannel = notificationManager != null ? notificationManager.getNotificationChannel(notif_chanel) : null;
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel n_c = new NotificationChannel(notif_chanel, gheraratName, importance);
                n_c.enableVibration(true);
                n_c.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if (notificationManager != null)
                    notificationManager.createNotificationChannel(n_c);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notif_chanel);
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
            // This is the same notification id the on-time alarm uses for this appointment, so
            // when that alarm fires later its notification replaces this one.
            if (notificationManager != null)
                notificationManager.notify(reminderId, mNotification);
        } else {
            // Pre-8.0 path without a channel; the notification content is the same as above.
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

        // These extras are the same as the on-time alert's, so nothing in them tells the alert
        // screen which alarm opened it.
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
     * Overwritten by each setAlarm or cancelAlarm call and not read elsewhere here.
     */
    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;

    /**
     * Fires hour hours before the moment in c: for a 10:00 appointment and hour 2, hour * 3600000L
     * is 7,200,000 ms, so the alarm lands at 08:00. The long literal makes the product a long, so
     * a large hour does not overflow int. The system may fire an alarm set for a time already past
     * right away.
     */
    public void setAlarm(Context context, Calendar c, int id, int hour) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, preTamasReceiver.class);
        intent.putExtra("Reminder_ID", id);
        mPendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        long selectedTimestamp = c.getTimeInMillis();
        // fire the given number of hours before the appointment
        selectedTimestamp = selectedTimestamp - (hour * 3600000L);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, selectedTimestamp, mPendingIntent);
    }

    /**
     * Matching ignores extras, so the same component and request code find the alarm from
     * setAlarm; an id with no alarm cancels nothing.
     */
    public void cancelAlarm(Context context, int id) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mPendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context, preTamasReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(mPendingIntent);
    }
}
