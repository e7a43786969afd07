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
 * Fires for the advance warning before a reminder's due date. It follows the same order as
 * SarresidReciever: notification, optional SMS, Alert screen, and the wake lock throughout.
 */
public class WarningReciever extends WakefulBroadcastReceiver {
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
        // getGender() must not be null, because equals is called on it.
        if (!rem.getGender().equals("خانم")) {
            moaadSarresid = "جناب " + rem.getGender() + "ی ";
        } else {
            // Passing the id as a String means SplashActivity has to read it with getStringExtra.
            moaadSarresid = "سرکار " + rem.getGender() + " ";
        }
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe != null) {
            vibe.vibrate(3000);
        }
        Intent gotoAlarm = new Intent(context, SplashActivity.class);
        gotoAlarm.putExtra("Reminder_ID", Integer.toString(remID));
        // Using remID as the request code keeps one PendingIntent per reminder.
        PendingIntent pIntent = PendingIntent.getActivity(context, remID, gotoAlarm, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            if (notificationManager != null) {
                // This shares the "sarresidNotif" channel with SarresidReciever. Whichever
                // receiver runs first fixes the channel's name and vibration.
                notificationChannel = notificationManager.getNotificationChannel("sarresidNotif");
            }
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel("sarresidNotif", title, importance);
                notificationChannel.enableVibration(true);
                // The first value is a delay and the rest alternate on and off, in ms, for 2800 ms
                // in total.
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
                    .setContentText(" آلارم سررسید پیش از موعد " + title)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            notification = builder.build();

            if (notificationManager != null) {
                // Shares notification ids with SarresidReciever, so the warning and the due-date
                // notification for one reminder replace each other.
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
                    .setContentText(" آلارم سررسید پیش از موعد " + title)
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
        if (rem.getSmsWarning() == 1) {
            // Life insurance uses "_.WARSMS_OMR1". Every other branch gets the "بیمه شما" prefix,
            // directly followed by getWarning(), and uses "_.WARSMS_ALL1".
            if (rem.getBimeShakhe().equals("بیمه زندگی")) {

                if (turnoffname == 1) {

                    if (turnoffnamayande == 1) {
                        // The third argument is the warning text, the template and the optional
                        // signature. The fourth is the salutation and name, or empty when
                        // turnoffname is 0.
                        smsSender.startSmsSender(context, rem.getMobile(), rem.getWarning() + prefs.getString("_.WARSMS_OMR1", "") + " ، با احترام " + namayande + " نماینده بیمه.", moaadSarresid + rem.getName());

                    } else if (turnoffnamayande == 0) {
                        smsSender.startSmsSender(context, rem.getMobile(), rem.getWarning() + prefs.getString("_.WARSMS_OMR1", ""), moaadSarresid + rem.getName());
                    }

                } else if (turnoffname == 0) {
                    if (turnoffnamayande == 1) {
                        smsSender.startSmsSender(context, rem.getMobile(), rem.getWarning() + prefs.getString("_.WARSMS_OMR1", "") + " ، با احترام " + namayande + " نماینده بیمه.", "");

                    } else if (turnoffnamayande == 0) {
                        smsSender.startSmsSender(context, rem.getMobile(), rem.getWarning() + prefs.getString("_.WARSMS_OMR1", ""), "");
                    }
                }

            } else {
                if (turnoffname == 1) {
                    if (turnoffnamayande == 1) {
                        // This signature lacks the leading "،" that the life-insurance branch has.
                        smsSender.startSmsSender(context, rem.getMobile(), "بیمه شما" + rem.getWarning() + prefs.getString("_.WARSMS_ALL1", "") + " با احترام " + namayande + " نماینده بیمه.", moaadSarresid + rem.getName());

                    } else if (turnoffnamayande == 0) {
                        smsSender.startSmsSender(context, rem.getMobile(), "بیمه شما" + rem.getWarning() + prefs.getString("_.WARSMS_ALL1", ""), moaadSarresid + rem.getName());
                    }

                } else if (turnoffname == 0) {
                    if (turnoffnamayande == 1) {
                        smsSender.startSmsSender(context, rem.getMobile(), "بیمه شما" + rem.getWarning() + prefs.getString("_.WARSMS_ALL1", "") + " با احترام " + namayande + " نماینده بیمه.", "");

                    } else if (turnoffnamayande == 0) {
                        smsSender.startSmsSender(context, rem.getMobile(), "بیمه شما" + rem.getWarning() + prefs.getString("_.WARSMS_ALL1", ""), "");
                    }
                }
            }

        }

        // The extras match SarresidReciever's, including alerttype 1, so Alert shows the warning
        // the same way as a due date.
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

        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's Context.
        popalarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popalarm);
        // ON_AFTER_RELEASE keeps the screen on briefly after this call.
        WakeLocker.release();
    }
}
