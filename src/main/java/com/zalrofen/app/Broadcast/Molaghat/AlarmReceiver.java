/*
 * Schedules and delivers the on-time reminder for a stored meeting. setAlarm registers a wake-up
 * alarm that broadcasts back to this receiver with the meeting id, and cancelAlarm removes it by
 * rebuilding a matching PendingIntent; RestoreAlarmService calls cancel and then set for each
 * stored meeting. When the alarm fires, onReceive reloads the meeting from MolaghatDb, may send an
 * SMS to the customer, posts a notification, and opens GhararAlertActivity with the meeting
 * details.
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

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Both fields are overwritten by every setAlarm and cancelAlarm call and are read only within
     * that same call.
     */
    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;
    SmsSender smsSender = new SmsSender();
    /**
     * Rebuilt from preferences on each delivery; if the name or family key is missing, string
     * concatenation puts the text null in its place.
     */
    String namefamily;

    @Override
    public void onReceive(Context context, Intent intent) {


        // Falls back to 0 when the extra is absent; setAlarm always stores the meeting id under
        // this key.
        int id = intent.getIntExtra("Reminder_ID", 0);

        MolaghatDb db = new MolaghatDb(context);
        Molaghat reminder = db.getReminder(id);
        // The meeting may have been deleted after the alarm was set.
        if (reminder == null)
            return;
        String name = reminder.getMoshtariName();
        String gender = reminder.getGender();
        String genderType;
        // Any stored gender other than the one literal takes the first prefix and gets a suffix
        // appended; the result is reused for the SMS and for the alert screen.
        if (!gender.equals("خانم")) {
            genderType = "جناب " + gender + "ی ";
        } else {
            genderType = "سرکار " + gender + " ";
        }
        SharedPreferences prefs = context.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        String shname = prefs.getString("name", null);
        String shfamily = prefs.getString("family", null);
        namefamily = shname + " " + shfamily;
        // An SMS goes out only when autoSms is exactly 1 and the type matches one of the two
        // literals; any other type sends nothing. The body is that type's template from
        // preferences (empty if unset) plus a fixed trailer with the agent's name. The
        // literal-first equals keeps a null type from throwing.
        if (reminder.getAutoSms() == 1) {
            if ("میهمان".equals(reminder.getType())) {
                smsSender.startSmsSender(context, reminder.getMoshtariNumber(),
                        prefs.getString("_.MOLSMS_MIH","") +
                                " با احترام " + namefamily + " نماینده " + "بیمه " + ".",
                        genderType + reminder.getMoshtariName());
            } else if ("میزبان".equals(reminder.getType())) {
                smsSender.startSmsSender(context, reminder.getMoshtariNumber(),
                        prefs.getString("_.MOLSMS_MIZ","") +
                                " با احترام " + namefamily + " نماینده " + "بیمه " + ".",
                        genderType + reminder.getMoshtariName());

            }
        }


        Intent main = new Intent(context, MainActivity.class);
        // Stored as a String, unlike the int extra on the alarm intent, so reading it back needs
        // getStringExtra; getIntExtra would return its default.
        main.putExtra("Reminder_ID", Integer.toString(id));
        // Extras are not part of PendingIntent matching, so the request code id is what keeps each
        // meeting's tap target separate.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, main, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = "alarmNotif";

            NotificationChannel mChannel = notifManager != null ? notifManager.getNotificationChannel(channelId) : null;
            // The channel is created only once, so its user-visible name is the customer name from
            // the first alarm that ran. Later changes to importance or vibration here do not alter
            // an existing channel.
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
                // Notifying with the meeting id replaces any notification already shown for that
                // meeting, including one from preAlarmReceiver, which posts under the same id.
                notifManager.notify(id, notification);
            }
        } else {
            // Before Android O there are no channels, so sound comes from the builder and no
            // vibration is set on this path.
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
        // Started from a receiver context, so FLAG_ACTIVITY_NEW_TASK is required.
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
     * Uses RTC_WAKEUP, so targetCal is read as wall-clock time and the device is woken. With id as
     * the request code, a second call for the same meeting reuses the PendingIntent and replaces
     * the earlier alarm instead of adding one.
     */
    public void setAlarm(Context context, Calendar targetCal, int id) {

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Reminder_ID", id);
        mPendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);

        long mili = targetCal.getTimeInMillis();
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, mili, mPendingIntent);

    }


    /**
     * Rebuilds an intent with the same component and request code; since extras are ignored in
     * matching, it finds the alarm setAlarm made without Reminder_ID. Pre-alarms target
     * preAlarmReceiver and are left alone.
     */
    public void cancelAlarm(Context context, int id) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        mPendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(mPendingIntent);
    }
}
