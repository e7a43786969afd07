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


        MolaghatDb rb = new MolaghatDb(G.context);
        Calendar now = Calendar.getInstance();
        preAlarmReceiver mAlarmCreator = new preAlarmReceiver();
        List<Molaghat> reminders = rb.getAllData();
        for (Molaghat rn : reminders) {
            int id = rn.getId();
            int year = rn.getYear();
            int month = rn.getMonth();
            int day = rn.getDay();
            String myDate = rn.getTime();
            int beforedate = rn.getBefore();
            String[] sep = myDate.split(":");
            int hour = Integer.parseInt(sep[0]);
            int minute = Integer.parseInt(sep[1]);
            // The stored month is 1-based and Calendar's is 0-based.
            now.set(Calendar.MONTH, month - 1);
            now.set(Calendar.YEAR, year);
            now.set(Calendar.DATE, day);
            now.set(Calendar.HOUR_OF_DAY, hour);
            now.set(Calendar.MINUTE, minute);
            now.set(Calendar.SECOND, 0);
            long nowo = now.getTimeInMillis();
            // "before" is a number of hours ahead of the appointment
            long nowobj = nowo - (beforedate * 3600000L);
            // This cancels only this reminder's pre-alarm. The main alarm's intent names another
            // class, so it is untouched.
            mAlarmCreator.cancelAlarm(G.context, id);
            // Only a pre-alarm with a lead time, whose trigger time is still ahead, is set.
            if (beforedate > 0 && nowobj > System.currentTimeMillis()) {
                // Passes the appointment time, not nowobj, because setAlarm subtracts the offset
                // itself.
                mAlarmCreator.setAlarm(G.context, now, id, beforedate);
            }
        }
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
