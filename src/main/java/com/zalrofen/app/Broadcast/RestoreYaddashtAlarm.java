/*
 * Started service that rebuilds note alarms after a reboot. For every note in YaddashtDb it builds
 * the due time from the stored date and "hour:minute" time, cancels that note's alarm, and sets it
 * again only if the time is still ahead. The work runs synchronously in onStartCommand, after
 * which the service stops itself. START_NOT_STICKY keeps the system from restarting it if it is
 * killed.
 */
package com.zalrofen.app.Broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrofen.app.DataModel.Yaddasht;
import com.zalrofen.app.Db.YaddashtDb;
import com.zalrofen.app.Lib.G;

import java.util.Calendar;

public class RestoreYaddashtAlarm extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        YaddashtDb db = new YaddashtDb(G.context);
        // One Calendar is reused for every note. Each field that matters is overwritten per note,
        // and milliseconds keep the value from creation.
        Calendar calendar = Calendar.getInstance();
        YaddashtAlarmReceiver broadcast = new YaddashtAlarmReceiver();
        for (Yaddasht y : db.getAllData()) {

            int id = y.getId();
            int year = y.getYear();
            int month = y.getMonth();
            int day = y.getDay();
            String time = y.getTime();
            // The time is split on the colon, so "9:05" gives hour 9 and minute 5.
            String[] parts = time.split(":");
            int hour = Integer.parseInt(parts[0]);
            int min = Integer.parseInt(parts[1]);

            // Stored months are 1-based and Calendar months are 0-based, so month 5 becomes 4.
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            // The alarm is cancelled first, so past notes lose any earlier alarm and future ones
            // are not scheduled twice.
            broadcast.cancelAlarm(G.context,id);
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                broadcast.setAlarm(G.context,calendar,id);

            }
        }
        // Every alarm is set by this point, so the service can stop right away.
        stopSelf();
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
