/*
 * Rebuilds the advance-notice alarms that preAlarmReceiver delivers, one per stored meeting. For
 * each meeting it computes the appointment time, subtracts the lead time in hours, cancels any
 * existing pre-alarm for that id and sets a new one only when there is a lead time and the trigger
 * is still ahead. It then stops itself and is not restarted if killed.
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

public class RestorepreAlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        MolaghatDb db = new MolaghatDb(G.context);
        Calendar calendar = Calendar.getInstance();
        preAlarmReceiver mAlarmCreator = new preAlarmReceiver();
        List<Molaghat> reminders = db.getAllData();
        for (Molaghat rn : reminders) {
            int id = rn.getId();
            int year = rn.getYear();
            int month = rn.getMonth();
            int day = rn.getDay();
            String time = rn.getTime();
            int beforedate = rn.getBefore();
            // Same time format as the on-time restore, e.g. "09:15" gives hour 9 and minute 15.
            String[] sep = time.split(":");
            int hour = Integer.parseInt(sep[0]);
            int minute = Integer.parseInt(sep[1]);
            // Month is converted from 1-based to Calendar's 0-based value; the shared Calendar is
            // overwritten field by field on each row.
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            long appointmentTime = calendar.getTimeInMillis();
            // "before" is a number of hours ahead of the appointment
            long alarmTime = appointmentTime - (beforedate * 3600000L);
            // Every row is cancelled first, so a meeting whose lead time was set to 0 or whose
            // trigger has passed loses its old pre-alarm. Example: appointment 10:00 with before 3
            // triggers at 07:00; if it is already 08:00, nothing is set even though the meeting is
            // still ahead.
            mAlarmCreator.cancelAlarm(G.context, id);
            // Only a pre-alarm with a lead time, whose trigger time is still ahead, is set.
            if (beforedate > 0 && alarmTime > System.currentTimeMillis()) {
                // Passes the appointment time, not alarmTime, because setAlarm subtracts the offset
                // itself.
                mAlarmCreator.setAlarm(G.context, calendar, id, beforedate);
            }
        }
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
