package com.zalrofen.app.Broadcast.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.zalrofen.app.Activity.SplashActivity;
import com.zalrofen.app.Broadcast.Alert;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.SmsSender;

/**
 * Fires when a reminder's due date arrives. It shows a notification, sends an SMS if the reminder
 * allows it, and then opens the Alert screen, all while holding the shared wake lock.
 */
public class SarresidReciever extends WakefulBroadcastReceiver {
    SmsSender smsSender = new SmsSender();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock is released at the end of this method and before the early return below,
        // so any other early return must also call WakeLocker.release().
        WakeLocker.acquire(context);
        // If the extra is missing, reminder id 0 is looked up.
        int remID = intent.getIntExtra("Reminder_ID", 0);
        DbHelper db = new DbHelper(context);
        Data rem = db.getReminder(remID);
        // The customer may have been deleted after the alarm was set.
        if (rem == null) {
            WakeLocker.release();
            return;
        }
        String title = rem.getName();
        String moaadSarresid;
        // getGender() must not be null. Every value except "خانم" is wrapped as "جناب " + value +
        // "ی ".
        if (!rem.getGender().equals("خانم")) {
            moaadSarresid = "جناب " + rem.getGender() + "ی ";
        } else {
            moaadSarresid = "سرکار " + rem.getGender() + " ";
        }
        // This 3000 ms vibration happens in addition to any vibration from the notification
        // channel.
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe != null) {
            vibe.vibrate(3000);
        }
        Intent gotoAlarm = new Intent(context, SplashActivity.class);
        // The id is put here as a String, but this receiver reads it as an int, so SplashActivity
        // has to read it with getStringExtra.
        gotoAlarm.putExtra("Reminder_ID", Integer.toString(remID));
        // Using remID as the request code keeps one PendingIntent per reminder, so one reminder's
        // extras do not overwrite another's.
        PendingIntent pIntent = PendingIntent.getActivity(context, remID, gotoAlarm, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            if (notificationManager != null) {
                // The channel is created only once. Its name and vibration are fixed from that
                // point, and the name comes from whichever reminder first created it.
                notificationChannel = notificationManager.getNotificationChannel("sarresidNotif");
            }
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel("sarresidNotif", title, importance);
                notificationChannel.enableVibration(true);
                // The first value is a delay and the rest alternate on and off, in ms. The whole
                // pattern lasts 2800 ms.
                notificationChannel.setVibrationPattern(
                        new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sarresidNotif");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(title)
                    .setContentText(" موعد سررسید " + title)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            notification = builder.build();

            if (notificationManager != null) {
                // remID is also the notification id, and WarningReciever uses the same channel and
                // ids. A due-date notification and a warning for the same reminder therefore
                // replace each other.
                notificationManager.notify(remID, notification);
            }

        } else {
            // Before Android O there are no channels, so the builder constructor without a channel
            // is used.
            notification = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(title)
                    .setContentText(" موعد سررسید " + title)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .build();
            // Notify notification
            if (notificationManager != null) {
                notificationManager.notify(remID, notification);
            }
        }

        SharedPreferences prefs = context.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        // A missing name or family key is concatenated as the text "null".
        String namayande = prefs.getString("name", null) + " " + prefs.getString("family", null);
        // Both flags default to 1. Any value other than 0 or 1 sends no SMS.
        int turnoffname = prefs.getInt("turnoffname", 1);
        int turnoffnamayande = prefs.getInt("turnoffnamayande", 1);

        // turnoffname adds the customer's salutation, turnoffnamayande adds the agent's signature
        if (rem.getAutoSms() == 1) {
            // Life insurance uses the "_.SARSMS_OMR1" template and every other branch uses
            // "_.SARSMS_ALL1". A missing template becomes an empty body. getBimeShakhe() must not
            // be null.
            if (rem.getBimeShakhe().equals("بیمه زندگی")) {

                if (turnoffname == 1) {

                    if (turnoffnamayande == 1) {
                        // The third argument is the body, plus the agent's signature when
                        // turnoffnamayande is 1. The fourth is the salutation and name, or empty
                        // when turnoffname is 0.
                        smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.SARSMS_OMR1", "") + " ، با احترام " + namayande + " نماینده بیمه.", moaadSarresid + rem.getName());

                    } else if (turnoffnamayande == 0) {
                        smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.SARSMS_OMR1", ""), moaadSarresid + rem.getName());
                    }

                } else if (turnoffname == 0) {
                    if (turnoffnamayande == 1) {
                        smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.SARSMS_OMR1", "") + " ، با احترام " + namayande + " نماینده بیمه.", "");

                    } else if (turnoffnamayande == 0) {
                        smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.SARSMS_OMR1", ""), "");
                    }
                }

            } else {
                if (turnoffname == 1) {
                    if (turnoffnamayande == 1) {
                        smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.SARSMS_ALL1", "") + " ، با احترام " + namayande + " نماینده بیمه.", moaadSarresid + rem.getName());

                    } else if (turnoffnamayande == 0) {
                        smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.SARSMS_ALL1", ""), moaadSarresid + rem.getName());
                    }

                } else if (turnoffname == 0) {
                    if (turnoffnamayande == 1) {
                        smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.SARSMS_ALL1", "") + " ، با احترام " + namayande + " نماینده بیمه.", "");

                    } else if (turnoffnamayande == 0) {
                        smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.SARSMS_ALL1", ""), "");
                    }
                }
            }

        }

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
        // Context, not from an Activity.
        Intent popalarm = new Intent(context, Alert.class);
        popalarm.putExtra("alerttype", 1);
        popalarm.putExtra("title", "سررسید مشتری");
        popalarm.putExtra("tvdate", "تاریخ شروع بیمه نامه ");
        popalarm.putExtra("title", "سررسید مشتری");
        popalarm.putExtra("id", rem.getId());
        popalarm.putExtra("name", rem.getName());
        popalarm.putExtra("gender", moaadSarresid);
        popalarm.putExtra("mobile", rem.getMobile());
        popalarm.putExtra("birthYear", rem.getbYear());
        popalarm.putExtra("birthMonth", rem.getbMonth());
        popalarm.putExtra("birthDay", rem.getbDay());
        popalarm.putExtra("sabtYear", rem.getsYear());
        popalarm.putExtra("sabtMonth", rem.getsMonth());
        popalarm.putExtra("sabtDay", rem.getsDay());
        popalarm.putExtra("eshterak", rem.getEshterak());
        popalarm.putExtra("serial", rem.getSerial());
        popalarm.putExtra("bimesh", rem.getBimeSh());
        popalarm.putExtra("payType", rem.getPayType());
        popalarm.putExtra("bimeshakhe", rem.getBimeShakhe());
        popalarm.putExtra("bimeType", rem.getBimeType());
        popalarm.putExtra("payment", rem.getPayment());
        popalarm.putExtra("bimeTypeimg", rem.getBimeTypeimg());
        popalarm.putExtra("bimeshimg", rem.getBimeShimg());
        popalarm.putExtra("bimeshakheimg", rem.getBimeShakheimg());

        popalarm.putExtra("time", rem.getTime());
        popalarm.putExtra("autosms", rem.getAutoSms());
        popalarm.putExtra("tadil", rem.getTadil());

        popalarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popalarm);

        // ON_AFTER_RELEASE keeps the screen on briefly after the lock is released, so the Alert
        // screen stays visible.
        WakeLocker.release();
    }

}
