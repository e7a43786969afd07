/*
 * BroadcastReceiver that starts SarresidService each time it fires, holding a partial wake lock
 * while it does so. After a boot it also starts five services that rebuild the other saved alarms.
 * setAlarm schedules four daily inexact broadcasts back to this receiver at 8:00, 14:00, 20:00 and
 * 0:00. They use the same intent and differ only by request code 111, 222, 333 and 444.
 * cancelAlarm rebuilds matching PendingIntents to cancel them.
 */
package com.zalrofen.app.Broadcast;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import com.zalrofen.app.Broadcast.Molaghat.RestoreAlarmService;
import com.zalrofen.app.Broadcast.Molaghat.RestorepreAlarmService;
import com.zalrofen.app.Broadcast.Tamas.TamasService;
import com.zalrofen.app.Broadcast.Tamas.preTamasService;

import java.util.Calendar;

public class Alarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the service is started, even with the
        // screen off.
        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "alarm");
        wl.acquire();
        Log.e("Alarm", "onReceive ");

        Intent i = new Intent(context.getApplicationContext(), SarresidService.class);
        // From Android O a background app must use startForegroundService, and the service must
        // then promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, i);
        } else {
            context.startService(i);
        }
        // A reboot clears every alarm: the saved meetings, calls and notes get theirs back.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) restoreAlarms(context);
        wl.release();
    }

    /** Starts the services that rebuild the alarms of the saved meetings, calls and notes. */
    public static void restoreAlarms(Context context) {
        for (Class<?> service : new Class<?>[]{RestoreAlarmService.class, RestorepreAlarmService.class,
                TamasService.class, preTamasService.class, RestoreYaddashtAlarm.class})
            context.startService(new Intent(context, service));
    }


    /**
     * Safe to call repeatedly: setting an alarm with a PendingIntent equal to one already
     * scheduled replaces it, so alarms don't stack.
     */
    public void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // All four PendingIntents wrap this same intent, so only the request code keeps them
        // distinct.
        Intent i = new Intent(context, Alarm.class);

        // Each Calendar starts at now with only hour and minute replaced. A time already past
        // today moves to tomorrow, as AlarmManager delivers a first trigger in the past right away.
        Calendar A8 = Calendar.getInstance();
        Calendar A14 = Calendar.getInstance();
        Calendar A20 = Calendar.getInstance();
        Calendar A00 = Calendar.getInstance();

        A8.set(Calendar.HOUR_OF_DAY, 8);
        A8.set(Calendar.MINUTE, 0);

        PendingIntent pA8 ;
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pA8 = PendingIntent.getBroadcast(context, 111, i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pA8 = PendingIntent.getBroadcast(context, 111, i, 0);
        }

        A14.set(Calendar.HOUR_OF_DAY, 14);
        A14.set(Calendar.MINUTE, 0);

        PendingIntent pA14 ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pA14 = PendingIntent.getBroadcast(context, 222, i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pA14 = PendingIntent.getBroadcast(context, 222, i, 0);
        }

        A20.set(Calendar.HOUR_OF_DAY, 20);
        A20.set(Calendar.MINUTE, 0);

        PendingIntent pA20;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pA20 = PendingIntent.getBroadcast(context, 333, i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pA20 = PendingIntent.getBroadcast(context, 333, i, 0);
        }

        A00.set(Calendar.HOUR_OF_DAY, 0);
        A00.set(Calendar.MINUTE, 0);
        // Example at 15:30: the 8:00, 14:00 and today's 0:00 times are past, so they move to
        // tomorrow, while 20:00 stays today.
        for (Calendar c : new Calendar[]{A8, A14, A20, A00}) if (c.before(Calendar.getInstance())) c.add(Calendar.DATE, 1);

        PendingIntent pA00;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pA00 = PendingIntent.getBroadcast(context, 444, i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pA00 = PendingIntent.getBroadcast(context, 444, i, 0);
        }

        am.cancel(pA8);
        // RTC_WAKEUP wakes the device at wall-clock time. Inexact repeating lets the system shift
        // delivery to batch alarms, so the 8:00 alarm may arrive later.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, A8.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pA8);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, A14.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pA14);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, A20.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pA20);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, A00.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pA00);
        Log.e("Alarm", "onSet");

    }

    /**
     * AlarmManager.cancel matches on intent and request code, so these rebuilt PendingIntents hit
     * the alarms registered with the same codes.
     */
    public void cancelAlarm(Context context) {
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, Alarm.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(sender);
        am.cancel(PendingIntent.getBroadcast(context, 111, new Intent(context, Alarm.class), PendingIntent.FLAG_IMMUTABLE));
        am.cancel(PendingIntent.getBroadcast(context, 222, new Intent(context, Alarm.class), PendingIntent.FLAG_IMMUTABLE));
        am.cancel(PendingIntent.getBroadcast(context, 333, new Intent(context, Alarm.class), PendingIntent.FLAG_IMMUTABLE));
        am.cancel(PendingIntent.getBroadcast(context, 444, new Intent(context, Alarm.class), PendingIntent.FLAG_IMMUTABLE));

    }
}
