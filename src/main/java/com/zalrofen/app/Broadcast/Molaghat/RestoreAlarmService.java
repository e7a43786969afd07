package com.zalrofen.app.Broadcast.Molaghat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Lib.G;

import java.util.Calendar;
import java.util.List;

/**
 * Rebuilds the main alarm of every stored appointment from the database.
 */
public class RestoreAlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        MolaghatDb rb = new MolaghatDb(G.context);
        // One Calendar is reused. Milliseconds are never reset, so they carry over from
        // getInstance.
        Calendar now = Calendar.getInstance();
        AlarmReceiver mAlarmCreator = new AlarmReceiver();
        List<Molaghat> reminders = rb.getAllData();
        for (Molaghat rn : reminders) {
            int id = rn.getId();
            int year = rn.getYear();
            int month = rn.getMonth();
            int day = rn.getDay();
            String myDate = rn.getTime();
            // time must be "H:mm". A malformed value throws and stops the remaining reminders from
            // being rescheduled.
            String[] sep = myDate.split(":");
            int hour = Integer.parseInt(sep[0]);
            int minute = Integer.parseInt(sep[1]);
            // The stored month is 1-based and Calendar's is 0-based, so 1 becomes 0.
            now.set(Calendar.MONTH, month - 1);
            now.set(Calendar.YEAR, year);
            now.set(Calendar.DATE, day);
            now.set(Calendar.HOUR_OF_DAY, hour);
            now.set(Calendar.MINUTE, minute);
            now.set(Calendar.SECOND, 0);
            long nowobj = now.getTimeInMillis();
            // Cancelled first so that past appointments keep no stale alarm.
            mAlarmCreator.cancelAlarm(G.context, id);
            if (nowobj > System.currentTimeMillis()) {
                mAlarmCreator.setAlarm(G.context, now, id);
            }
        }
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
