/*
 * Receives note alarms and shows them: setAlarm schedules a one-shot RTC_WAKEUP broadcast to this
 * receiver with the note id as "Reminder_ID", and cancelAlarm removes it. onReceive loads the note
 * from YaddashtDb, plays a ringtone and posts a high-importance notification that opens
 * MainActivity. The note id serves as PendingIntent request code and as notification id, so each
 * note has its own alarm and notification, and a repeat for the same id replaces the earlier one.
 */
package com.zalrofen.app.Broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.DataModel.Yaddasht;
import com.zalrofen.app.Db.YaddashtDb;
import com.zalrofen.app.R;

import java.util.Calendar;

public class YaddashtAlarmReceiver extends BroadcastReceiver {
    /**
     * Hold the latest AlarmManager and PendingIntent from setAlarm or cancelAlarm; onReceive does
     * not read them.
     */
    PendingIntent mPendingIntent;
    AlarmManager mAlarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives id 0, which is looked up like any other id.
        int alarmid = intent.getIntExtra("Reminder_ID", 0);
        YaddashtDb db = new YaddashtDb(context);
        // The note's text serves as the task name in the text, in the ticker and, on first
        // creation, as the channel name.
        Yaddasht reminder = db.getReminder(alarmid);
        // The note may have been deleted after the alarm was set.
        if (reminder == null)
            return;
        String taskName = reminder.getText();
        Toast.makeText(context, "یادداشت", Toast.LENGTH_SHORT).show();
        Log.e("yaddasht", "setAlarm: یادداشت");
        Intent notify_intent = new Intent(context, MainActivity.class); // فقط برای باز شدن یک صفحه بعد از کلیک روی اعلان
        notify_intent.putExtra("Reminder_ID", Integer.toString(alarmid));
        // Request code alarmid keeps each note's tap intent separate; with one shared code, an
        // existing PendingIntent would come back carrying the first note's extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmid, notify_intent, PendingIntent.FLAG_IMMUTABLE);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.release();
        // The first player is released at once; the one from create plays R.raw.ring and releases
        // itself on completion, and create returns null if the resource cannot be prepared.
        mediaPlayer = MediaPlayer.create(context, R.raw.ring);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null NotificationManager skips channel creation and posting, leaving only the
            // toast and sound.
            NotificationChannel notificationChannel = notificationManager == null ? null : notificationManager.getNotificationChannel("alarmNotif");
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The channel is created once and named after the note that fires first; later
                // notes reuse it under that name, with high importance and the given vibration
                // pattern.
                notificationChannel = new NotificationChannel("alarmNotif", taskName, importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400,
                        500, 400, 300, 200, 400});
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // setAutoCancel removes the notification on tap, and setOnlyAlertOnce keeps a repost
            // under the same id from sounding again.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmNotif");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(taskName)
                    .setContentText(" یادآوری یادداشت " + taskName)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            Notification notification = builder.build();
            if (notificationManager != null) {
                // The id alarmid keeps notes apart and lets a second firing of the same note
                // replace its notification.
                notificationManager.notify(alarmid, notification);
            }
        } else {
            // Below O there are no channels, so the same content is built without a channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(taskName)
                    .setContentText(" یادآوری یادداشت " + taskName)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            if (notificationManager != null) {
                notificationManager.notify(alarmid, builder.build());
            }
        }
    }

    /**
     * A later call with the same ID replaces the earlier alarm, since the PendingIntent matches
     * and AlarmManager.set cancels an alarm for an equal PendingIntent first.
     */
    public void setAlarm(Context context, Calendar calendar, int ID) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, YaddashtAlarmReceiver.class);
        intent.putExtra("Reminder_ID", ID);
        mPendingIntent = PendingIntent.getBroadcast(context, ID, intent, PendingIntent.FLAG_IMMUTABLE);
        long timeData = calendar.getTimeInMillis();
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, timeData, mPendingIntent);
        Log.e("yaddasht", "setAlarm: " + timeData);
    }

    public void cancelAlarm(Context context, int ID) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The extra is left out; PendingIntent matching ignores extras, so the component and
        // request code ID still find the alarm setAlarm made.
        Intent intent = new Intent(context, YaddashtAlarmReceiver.class);
        mPendingIntent = PendingIntent.getBroadcast(context, ID, intent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(mPendingIntent);
    }
}
