/*
 * Re-registers the advance alarm for every stored appointment, then stops. For each record it
 * rebuilds the appointment moment in a reused Calendar and cancels the old advance alarm for that
 * id. It schedules a new one through preTamasReceiver only when the record asks for advance notice
 * and the advanced moment is still in the future.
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

public class preTamasService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TamasDb db = new TamasDb(G.context);
        List<Tamas> dataList = db.getAllData();
        Calendar calendar = Calendar.getInstance();
        preTamasReceiver receiver = new preTamasReceiver();

        for (Tamas item : dataList) {
            int reminderId = item.getId();
            int reminderYear = item.getYear();
            int reminderMonth = item.getMonth();
            int reminderDay = item.getDay();
            String time = item.getTime();
            // Hours of advance notice; zero or less means no advance alarm.
            int reminderBef = item.getBefore();
            // Expects hour:minute, so "14:05" gives 14 and 5; without a colon, times[1] throws.
            String[] times = time.split(":");
            int reminderHour = Integer.parseInt(times[0]);
            int reminderMinute = Integer.parseInt(times[1]);


            // Stored months start at 1 and Calendar months at 0, so month 12 becomes index 11.
            calendar.set(Calendar.MONTH, reminderMonth - 1);
            calendar.set(Calendar.YEAR, reminderYear);
            calendar.set(Calendar.DAY_OF_MONTH, reminderDay);
            calendar.set(Calendar.HOUR_OF_DAY, reminderHour);
            calendar.set(Calendar.MINUTE, reminderMinute);
            calendar.set(Calendar.SECOND, 0);

            // Cancels first, so a record whose notice was set to zero or whose advanced time has
            // passed loses its old alarm.
            receiver.cancelAlarm(G.context, reminderId);

            // For a 10:00 appointment with 2 hours' notice, a run at 09:00 gives 08:00, which is
            // already past, so nothing is scheduled.
            if (reminderBef > 0 && calendar.getTimeInMillis() - (reminderBef * 3600000L) > System.currentTimeMillis()) {
                receiver.setAlarm(G.context, calendar, reminderId, reminderBef);
            }
        }
        // The loop runs synchronously, so the service stops at once and is not restarted if it is
        // killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
