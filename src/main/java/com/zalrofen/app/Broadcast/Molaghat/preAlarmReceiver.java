/*
 * Delivers the advance reminder for a meeting, a given number of hours before it starts. setAlarm
 * schedules a broadcast to this receiver at the appointment time minus the lead hours, and
 * cancelAlarm removes it; RestorepreAlarmService cancels and re-sets these for all stored
 * meetings. When it fires, onReceive reloads the meeting, may send the customer an SMS, posts a
 * notification on its own channel, and opens GhararAlertActivity.
 */
package com.zalrofen.app.Broadcast.Molaghat;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Broadcast.GhararAlertActivity;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.SmsSender;

import java.util.Calendar;

public class preAlarmReceiver extends BroadcastReceiver {

    AlarmManager mAlarmManager;
    /**
     * pPendingIntent is set only by setAlarm and mPendingIntent only by cancelAlarm; neither is
     * read outside the call that sets it.
     */
    PendingIntent pPendingIntent;
    PendingIntent mPendingIntent;
    SmsSender smsSender = new SmsSender();
    /**
     * Rebuilt from the two preference keys on each delivery; a missing key becomes the text null
     * in the concatenation.
     */
    String namefamily;

    @Override
    public void onReceive(Context context, Intent intent) {


        // Defaults to 0 if absent; setAlarm puts the meeting id under this key.
        int id = intent.getIntExtra("Reminder_ID", 0);

        MolaghatDb db = new MolaghatDb(context);
        Molaghat reminder = db.getReminder(id);
        // The meeting may have been deleted after the alarm was set.
        if (reminder == null)
            return;
        String name = reminder.getMoshtariName();
        String gender = reminder.getGender();
        String genderType;
        // Any gender value other than the one literal gets the first prefix plus a suffix; the
        // result feeds both the SMS and the alert screen.
        if (!gender.equals("خانم")) {
            genderType = "جناب " + gender + "ی ";
        } else {
            genderType = "سرکار " + gender + " ";
        }
        SharedPreferences prefs = context.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        String shname = prefs.getString("name", null);
        String shfamily = prefs.getString("family", null);
        namefamily = shname + " " + shfamily;
        // Sends only when autoSms equals 1 and the type is one of the two literals, choosing that
        // type's preference template (empty if unset) followed by a fixed trailer naming the
        // agent. Unlike AlarmReceiver, equals is called on the stored type, so a null type throws
        // here.
        if (reminder.getAutoSms() == 1) {
            if (reminder.getType().equals("میهمان")) {
                smsSender.startSmsSender(context, reminder.getMoshtariNumber(),
                        prefs.getString("_.MOLSMS_MIH","") +
                                " با احترام " + namefamily + " نماینده " + "بیمه " + ".",
                        genderType + reminder.getMoshtariName());
            } else if (reminder.getType().equals("میزبان")) {
                smsSender.startSmsSender(context, reminder.getMoshtariNumber(),
                        prefs.getString("_.MOLSMS_MIZ","") +
                                " با احترام " + namefamily + " نماینده " + "بیمه " + ".",
                        genderType + reminder.getMoshtariName());

            }
        }


        Intent main = new Intent(context, MainActivity.class);
        // Passed as a String, so it must be read back with getStringExtra rather than getIntExtra.
        main.putExtra("Reminder_ID", Integer.toString(id));
        // The request code id keeps each meeting's tap target separate, since extras do not
        // distinguish PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, main, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // A separate channel id from AlarmReceiver, so this notice can be silenced in system
            // settings independently of the on-time alarm.
            String channelId = "prealarmNotif";
            NotificationChannel mChannel = notifManager != null ? notifManager.getNotificationChannel(channelId) : null;
            // Only the first delivery creates the channel, fixing its visible name as that
            // meeting's customer name; settings here do not change an existing channel.
            if (mChannel == null) {
                mChannel = new NotificationChannel(channelId, name, importance);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(
                        new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if (notifManager != null) {
                    notifManager.createNotificationChannel(mChannel);
                }
            }
            NotificationCompat.Builder myNotif = new NotificationCompat.Builder(context, channelId);
            myNotif.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(name)
                    .setContentText(" قرار ملاقات با " + name)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            Notification notification = myNotif.build();

            if (notifManager != null) {
                // Posted under the meeting id, the same id AlarmReceiver later uses, so the
                // on-time notification replaces this one if it is still shown.
                notifManager.notify(id, notification);
            }
        } else {
            // Pre-O path without channels: sound is set on the builder and no vibration is
            // configured.
            NotificationCompat.Builder ncomp = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(name)
                    .setContentText(" قرار ملاقات با " + name)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            if (notifManager != null) {
                notifManager.notify(id, ncomp.build());
            }
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no task of its own.
        Intent ghgIntent = new Intent(context, GhararAlertActivity.class);
        ghgIntent.putExtra("title", "یادآوری قرار ملاقات");
        ghgIntent.putExtra("tvdate", "تاریخ قرار ");
        ghgIntent.putExtra("id", reminder.getId());
        ghgIntent.putExtra("type", reminder.getType());
        ghgIntent.putExtra("name", reminder.getMoshtariName());
        ghgIntent.putExtra("gender", genderType);
        ghgIntent.putExtra("mobile", reminder.getMoshtariNumber());
        ghgIntent.putExtra("Year", reminder.getYear());
        ghgIntent.putExtra("Month", reminder.getMonth());
        ghgIntent.putExtra("Day", reminder.getDay());
        ghgIntent.putExtra("time", reminder.getTime());
        ghgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(ghgIntent);
    }


    /**
     * targetCal must hold the appointment time itself; the lead time is subtracted here. The same
     * request code and component as an earlier call reuse that PendingIntent, so the previous
     * pre-alarm for the meeting is replaced.
     */
    public void setAlarm(Context context, Calendar targetCal, int id, int before) {

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, preAlarmReceiver.class);

        intent.putExtra("Reminder_ID", id);
        pPendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);

        // fire "before" hours ahead of the appointment
        long miliafter = (targetCal.getTimeInMillis() - (before * 3600000L));
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, miliafter, pPendingIntent);
    }


    /**
     * Matches the alarm from setAlarm by component and request code alone, since extras are
     * ignored in matching; AlarmReceiver's alarm for the same id is a different component and is
     * not affected.
     */
    public void cancelAlarm(Context context, int id) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, preAlarmReceiver.class);
        mPendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(mPendingIntent);
    }
}
