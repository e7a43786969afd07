/*
 * Re-registers the on-time alarm for every stored appointment and then stops itself. For each
 * record it rebuilds the appointment moment in one reused Calendar and cancels any alarm already
 * held under the record's id. It then schedules a new alarm through TamasAlarmReceiver only if
 * that moment is still ahead of now.
 */
package com.zalrofen.app.Broadcast.Tamas;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.Lib.G;

import java.util.Calendar;
import java.util.List;

public class TamasService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TamasDb db = new TamasDb(G.context);
        List<Tamas> dataList = db.getAllData();
        Calendar calendar = Calendar.getInstance();
        TamasAlarmReceiver tamasAlarmReceiver = new TamasAlarmReceiver();

        for (Tamas item : dataList) {
            int reminderId = item.getId();
            int reminderYear = item.getYear();
            int reminderMonth = item.getMonth();
            int reminderDay = item.getDay();
            String time = item.getTime();
            // Time is expected as hour:minute, so "09:30" gives hour 9 and minute 30; a string
            // without a colon makes times[1] throw.
            String[] times = time.split(":");
            int reminderHour = Integer.parseInt(times[0]);
            int reminderMinute = Integer.parseInt(times[1]);

            // Stored months start at 1 and Calendar months at 0, so month 3 becomes index 2;
            // seconds are zeroed so the alarm lands on the minute.
            calendar.set(Calendar.MONTH, reminderMonth - 1);
            calendar.set(Calendar.YEAR, reminderYear);
            calendar.set(Calendar.DAY_OF_MONTH, reminderDay);
            calendar.set(Calendar.HOUR_OF_DAY, reminderHour);
            calendar.set(Calendar.MINUTE, reminderMinute);
            calendar.set(Calendar.SECOND, 0);
            // Cancelling before the check clears alarms for appointments now in the past, so only
            // future ones stay scheduled.
            tamasAlarmReceiver.cancelAlarm(G.context, reminderId);

            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                tamasAlarmReceiver.setAlarm(G.context, calendar, reminderId);
            }
        }

        // All work runs synchronously above, so the service stops at once; START_NOT_STICKY tells
        // the system not to restart it if it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
