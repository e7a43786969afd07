/*
 * Rebuilds every on-time meeting alarm from MolaghatDb, for example after alarms have been lost.
 * For each stored meeting it builds the appointment time, cancels any existing alarm for that id
 * and sets a new one only if the time is still ahead. It stops itself after a single pass and is
 * not restarted by the system.
 */
package com.zalrofen.app.Broadcast.Molaghat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Lib.G;

import java.util.Calendar;
import java.util.List;

public class RestoreAlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        MolaghatDb db = new MolaghatDb(G.context);
        Calendar calendar = Calendar.getInstance();
        AlarmReceiver mAlarmCreator = new AlarmReceiver();
        List<Molaghat> reminders = db.getAllData();
        for (Molaghat rn : reminders) {
            int id = rn.getId();
            int year = rn.getYear();
            int month = rn.getMonth();
            int day = rn.getDay();
            String time = rn.getTime();
            // Time is expected as hours and minutes split by a colon, e.g. "14:30" gives hour 14
            // and minute 30.
            String[] sep = time.split(":");
            int hour = Integer.parseInt(sep[0]);
            int minute = Integer.parseInt(sep[1]);
            // The stored month is 1-based while Calendar months are 0-based, so month 3 becomes 2.
            // One Calendar is reused for every row, each field being overwritten.
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            long alarmTime = calendar.getTimeInMillis();
            // Cancelling first for every row keeps a meeting from ending up with two alarms, and
            // leaves none for meetings already past.
            mAlarmCreator.cancelAlarm(G.context, id);
            if (alarmTime > System.currentTimeMillis()) {
                mAlarmCreator.setAlarm(G.context, calendar, id);
            }
        }
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
