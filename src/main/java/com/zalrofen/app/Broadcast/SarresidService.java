/*
 * Keeps the day's reminders scheduled with AlarmManager and shows an ongoing notification with
 * today's Persian and Gregorian dates. onCreate, onStartCommand and the notif_Broad receiver each
 * run alarmInSevice, birthInSevice and warningInSevice. Each of these reads today's entries from
 * DbHelper, cancels any earlier alarm for an entry's id, and sets a one-shot alarm at the entry's
 * time if that time is still ahead. All three overwrite the shared today/todayXxx, mAlarmManager
 * and mPendingIntent fields. On each date, time or timezone broadcast, notif_Broad reschedules and
 * redraws the notification under the same id.
 */
package com.zalrofen.app.Broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalrofen.app.Activity.SplashActivity;
import com.zalrofen.app.Broadcast.utils.BirthReceiver;
import com.zalrofen.app.Broadcast.utils.CivilDate;
import com.zalrofen.app.Broadcast.utils.DateConverter;
import com.zalrofen.app.Broadcast.utils.PersianDate;
import com.zalrofen.app.Broadcast.utils.SarresidReciever;
import com.zalrofen.app.Broadcast.utils.Utils;
import com.zalrofen.app.Broadcast.utils.WarningReciever;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SarresidService extends Service {
    public SarresidService() {

    }

    /**
     * Handed this service in onCreate before any reminder is scheduled.
     */
    Alarm alarm = new Alarm();
    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;
    /**
     * Shared date state: today plus the Gregorian (G) and Persian (P) year, month and day,
     * recomputed at the start of each scheduling method; after a loop iteration todayMonthG holds
     * the zero-based month, because the loop body reassigns it.
     */
    Calendar today;
    int todayYearG;
    int todayMonthG;
    int todayDayG;
    int todayYearP;
    int todayMonthP;
    int todayDayP;
    /**
     * One id for the ongoing date notification, so startForeground and notify in onCreate and
     * notif_Broad replace the same notification instead of stacking new ones.
     */
    private static final int NOTIFICATION_ID = 1001;
    private Bitmap largeIcon;
    private NotificationManager mNotificationManager;
    private final Utils utils = Utils.getInstance();


    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding gives clients no IBinder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Date, time, timezone and boot broadcasts; any of them makes notif_Broad reschedule
        // today's alarms and redraw the date notification.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // Scheduling and receiver registration here happen only when "eshterk" in the "shtoken"
        // preferences is "ok"; with the default "no" the method just returns START_STICKY.
        SharedPreferences prefs = G.context.getSharedPreferences("shtoken", MODE_PRIVATE);
        String status = prefs.getString("eshterk", "no");
        if (status.equals("ok")) {
            Log.e("Eshtrak", "onStartCommand: ok");
            alarmInSevice();
            birthInSevice();
            warningInSevice();
            // Each start with status "ok" calls registerReceiver again on the same notif_Broad
            // instance; any exception is printed and the start still completes.
            try {
                registerReceiver(notif_Broad, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and reschedules.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate schedules without checking the "eshterk" preference, unlike onStartCommand.
        alarm.setAlarm(this);
        alarmInSevice();
        birthInSevice();
        warningInSevice();

        SharedPreferences prefs = G.context.getSharedPreferences("notif_pref", MODE_PRIVATE);
        char[] preferredDigits = utils.preferredDigits(G.context);
        // The IronTime flag, default false, goes to makeCalendarFromDate, and the resulting
        // calendar feeds both shown dates: CivilDate for the Gregorian text and its Persian
        // conversion for the other.
        boolean iranTime = prefs.getBoolean("IranTime", false);
        Calendar cal = utils.makeCalendarFromDate(new Date(), iranTime);
        final CivilDate civ = new CivilDate(cal);
        final PersianDate jdate = DateConverter.civilToPersian(civ);
        jdate.setDari((utils.isDariVersion(G.context)));
        int flag = 0;
        // The flag for the tap PendingIntent depends on SDK level: FLAG_MUTABLE from Android M on,
        // FLAG_IMMUTABLE below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        Intent activityintent = new Intent(G.context, SplashActivity.class);
        final PendingIntent pendingIntent = PendingIntent.getActivity(G.context, 0, activityintent, flag);
        // The Persian line is the weekday name plus the Persian date; the Gregorian line is the
        // date only, both in the preferred digits.
        final String persianDateText = utils.getDayOfWeekName(civ.getDayOfWeek()) + " " + utils.dateToString(jdate, preferredDigits);
        final String gregorianDateText = utils.dateToString(civ, preferredDigits);
        // اگر چنانچه نوتیفیکیشن منیجر برابر با صفر هست یک نوتیفیکیشن منیجر جدید بگیر
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) G.context.getSystemService(NOTIFICATION_SERVICE);
        }
        if (largeIcon == null) {
            largeIcon = BitmapFactory.decodeResource(G.context.getResources(), R.drawable.icon5);
        }
        RemoteViews remoteViews = new RemoteViews(G.context.getPackageName(), R.layout.layout_notification);
        remoteViews.setTextViewText(R.id.datenotif, utils.textShaper(persianDateText));

        remoteViews.setTextViewText(R.id.dateEngnotif, utils.textShaper(gregorianDateText));
        // From Android O a channel is required; "seviceNotif" is created once at low importance
        // without vibration and named after the Persian date text at that moment, so later runs
        // reuse it without renaming it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("seviceNotif");
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                notificationChannel = new NotificationChannel("seviceNotif", persianDateText, importance);
                notificationChannel.enableVibration(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(G.context, "seviceNotif");
            builder.setOngoing(true)
                    .setSmallIcon(R.drawable.iconpng)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // startForeground posts the notification and runs the service in the foreground; below
            // O the notification is only posted and the service is not promoted.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(G.context, "seviceNotif");
            builder.setOngoing(true)
                    .setSmallIcon(R.drawable.iconpng)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }

    }

    /**
     * Schedules today's getAllSabt entries for SarresidReciever. Example: entry id 5 at "07:30",
     * run before 07:30, gives an RTC_WAKEUP alarm for today 07:30:00 with request code 5; run
     * after 07:30, the old alarm is cancelled and none is set.
     */
    public void alarmInSevice() {
        DbHelper db = new DbHelper(G.context);
        // One Calendar is reused for all entries; each iteration sets every date and time field
        // the alarm relies on, so values from the previous entry do not carry over.
        Calendar calendar = Calendar.getInstance();
        today = Calendar.getInstance();
        todayYearG = today.get(Calendar.YEAR);
        todayMonthG = today.get(Calendar.MONTH) + 1;//because January is zero
        todayDayG = today.get(Calendar.DAY_OF_MONTH);
        Roozh roozh = new Roozh();
        // Entries are queried by Persian date, so today's Gregorian date, month made one-based
        // above, is converted first.
        roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP = roozh.getYear();
        todayMonthP = roozh.getMonth();
        todayDayP = roozh.getDay();
        List<Data> arrayAlarm = db.getAllSabt(todayYearP, todayMonthP, todayDayP);
        for (Data datatime : arrayAlarm) {
            int alarmid = datatime.getId();
            // Times are stored as "H:mm" text; a value without a colon throws
            // ArrayIndexOutOfBoundsException and a non-numeric part NumberFormatException, which
            // stops the loop for the remaining entries.
            String[] split_time = datatime.getTime().split(":");
            final int hour = Integer.parseInt(split_time[0]);
            final int minute = Integer.parseInt(split_time[1]);

            // Calendar months are zero-based, so the +1 -1 yields today's raw MONTH; the same
            // expression also stores that zero-based value into todayMonthG.
            calendar.set(Calendar.MONTH, todayMonthG = (today.get(Calendar.MONTH) + 1) - 1);
            calendar.set(Calendar.YEAR, (todayYearG));
            calendar.set(Calendar.DAY_OF_MONTH, todayDayG);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            Log.e("notifreceiver", "alarmInService");

            // Cancelling first clears any alarm set for this id by an earlier run, so an entry
            // whose time has passed keeps no stale alarm.
            cancelAlarm(alarmid, SarresidReciever.class);
            //cancel alarm before set it
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                Log.e("notifreceiver", "alramSet");
                mAlarmManager = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(G.context, SarresidReciever.class);
                intent.putExtra("Reminder_ID", alarmid);
                int flag = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flag = PendingIntent.FLAG_MUTABLE;
                } else {
                    flag = PendingIntent.FLAG_IMMUTABLE;
                }
                // Request code alarmid gives each entry its own PendingIntent; cancelAlarm
                // rebuilds the same receiver intent and code to find it.
                mPendingIntent = PendingIntent.getBroadcast(G.context, alarmid, intent, flag);
                long timeData = calendar.getTimeInMillis();
                // set is a one-shot wakeup alarm; from KitKat on the system may deliver it
                // somewhat later than timeData.
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, timeData, mPendingIntent);
            }
        }
    }

    /**
     * Same flow as alarmInSevice for getAllWarning entries, sent to WarningReciever; an id equal
     * to one in another list does not collide, since PendingIntent matching compares the receiver
     * component too.
     */
    public void warningInSevice() {
        DbHelper db = new DbHelper(G.context);
        Calendar calendar = Calendar.getInstance();
        today = Calendar.getInstance();
        todayYearG = today.get(Calendar.YEAR);
        todayMonthG = today.get(Calendar.MONTH) + 1;//because January is zero
        todayDayG = today.get(Calendar.DAY_OF_MONTH);
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP = roozh.getYear();
        todayMonthP = roozh.getMonth();
        todayDayP = roozh.getDay();
        List<Data> arrayAlarm = db.getAllWarning(todayYearP, todayMonthP, todayDayP);
        for (Data datatime : arrayAlarm) {
            int alarmid = datatime.getId();
            String[] split_time = datatime.getTime().split(":");
            final int hour = Integer.parseInt(split_time[0]);
            final int minute = Integer.parseInt(split_time[1]);

            calendar.set(Calendar.MONTH, todayMonthG = (today.get(Calendar.MONTH) + 1) - 1);
            calendar.set(Calendar.YEAR, (todayYearG));
            calendar.set(Calendar.DAY_OF_MONTH, todayDayG);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            cancelAlarm(alarmid, WarningReciever.class);
            //cancel alarm before set it
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {

                mAlarmManager = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
                int flag = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flag = PendingIntent.FLAG_MUTABLE;
                } else {
                    flag = PendingIntent.FLAG_IMMUTABLE;
                }

                Intent intent = new Intent(G.context, WarningReciever.class);
                intent.putExtra("Reminder_ID", alarmid);
                mPendingIntent = PendingIntent.getBroadcast(G.context, alarmid, intent, flag);
                long timeData = calendar.getTimeInMillis();
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, timeData, mPendingIntent);
            }
        }
    }

    /**
     * Birthdays recur yearly, so getAllBirth is queried by Persian month and day only, and the
     * alarm is placed on today's Gregorian date.
     */
    public void birthInSevice() {
        DbHelper db = new DbHelper(G.context);
        Calendar calendar = Calendar.getInstance();
        today = Calendar.getInstance();
        todayYearG = today.get(Calendar.YEAR);
        todayMonthG = today.get(Calendar.MONTH) + 1;//because January is zero
        todayDayG = today.get(Calendar.DAY_OF_MONTH);
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
        todayYearP = roozh.getYear();
        todayMonthP = roozh.getMonth();
        todayDayP = roozh.getDay();
        List<Data> arrayAlarm = db.getAllBirth(todayMonthP, todayDayP);
        for (Data datatime : arrayAlarm) {
            int alarmid = datatime.getId();
            String[] split_time = datatime.getTime().split(":");
            final int hour = Integer.parseInt(split_time[0]);
            final int minute = Integer.parseInt(split_time[1]);

            calendar.set(Calendar.MONTH, todayMonthG = (today.get(Calendar.MONTH) + 1) - 1);
            calendar.set(Calendar.YEAR, (todayYearG));
            calendar.set(Calendar.DAY_OF_MONTH, todayDayG);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            // Birth alarms fire one minute after the stored time; Calendar is lenient, so "08:59"
            // gives minute 60, which rolls over to 09:00.
            calendar.set(Calendar.MINUTE, minute + 1);
            calendar.set(Calendar.SECOND, 0);
            cancelAlarm(alarmid, BirthReceiver.class);
            //cancel alarm before set it
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {

                mAlarmManager = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(G.context, BirthReceiver.class);
                intent.putExtra("Reminder_ID", alarmid);
                // This PendingIntent uses FLAG_MUTABLE at every SDK level, the same flag
                // cancelAlarm uses.
                mPendingIntent = PendingIntent.getBroadcast(G.context, alarmid, intent, PendingIntent.FLAG_MUTABLE);
                long timeData = calendar.getTimeInMillis();
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, timeData, mPendingIntent);
            }
        }
    }

    /**
     * Builds the receiver's broadcast PendingIntent with alarmid as its request code and passes it
     * to AlarmManager.cancel.
     */
    public void cancelAlarm(int alarmid, Class<?> receiver) {
        mAlarmManager = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(G.context, receiver);
        intent.putExtra("Reminder_ID", alarmid);
        // PendingIntent matching ignores extras but compares the receiver component and request
        // code, so this finds the alarm set for the same id and class.
        mPendingIntent = PendingIntent.getBroadcast(G.context, alarmid, intent, PendingIntent.FLAG_MUTABLE);
        mAlarmManager.cancel(mPendingIntent);
    }

    /**
     * Registered in onStartCommand with the filter built there; on each matching broadcast it
     * reschedules today's three kinds of alarm and rebuilds the date notification so it shows the
     * new day.
     */
    BroadcastReceiver notif_Broad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            alarmInSevice();
            birthInSevice();
            warningInSevice();

            SharedPreferences prefs = context.getSharedPreferences("notif_pref", MODE_PRIVATE);
            char[] preferredDigits = utils.preferredDigits(context);
            boolean iranTime = prefs.getBoolean("IranTime", false);
            Calendar cal = utils.makeCalendarFromDate(new Date(), iranTime);
            final CivilDate civ = new CivilDate(cal);
            final PersianDate jdate = DateConverter.civilToPersian(civ);
            jdate.setDari((utils.isDariVersion(context)));
            int flag = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_MUTABLE;
            } else {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }
            Intent activityintent = new Intent(context, SplashActivity.class);
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityintent, flag);
            final String persianDateText = utils.getDayOfWeekName(civ.getDayOfWeek()) + " " + utils.dateToString(jdate, preferredDigits);
            final String gregorianDateText = utils.dateToString(civ, preferredDigits);
            // اگر چنانچه نوتیفیکیشن منیجر برابر با صفر هست یک نوتیفیکیشن منیجر جدید بگیر
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            }
            if (largeIcon == null) {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5);
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
            remoteViews.setTextViewText(R.id.datenotif, utils.textShaper(persianDateText));

            remoteViews.setTextViewText(R.id.dateEngnotif, utils.textShaper(gregorianDateText));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("seviceNotif");
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    notificationChannel = new NotificationChannel("seviceNotif", persianDateText, importance);
                    notificationChannel.enableVibration(false);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "seviceNotif");
                builder.setOngoing(true)
                        .setSmallIcon(R.drawable.iconpng)
                        .setPriority(Notification.PRIORITY_LOW)
                        .setCustomContentView(remoteViews)
                        .setContentIntent(pendingIntent);
                Notification notification = builder.build();
                // Calling startForeground again with NOTIFICATION_ID replaces the content of the
                // current foreground notification.
                startForeground(NOTIFICATION_ID, notification);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "seviceNotif");
                builder.setOngoing(true)
                        .setSmallIcon(R.drawable.iconpng)
                        .setPriority(Notification.PRIORITY_LOW)
                        .setCustomContentView(remoteViews)
                        .setContentIntent(pendingIntent);
                Notification notification = builder.build();
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    };

    @Override
    public void onDestroy() {


        super.onDestroy();
        // After teardown an implicit broadcast with action "example.app.start" is sent for any
        // receiver registered for that action.
        Intent intent = new Intent("example.app.start");
        sendBroadcast(intent);
    }
}
