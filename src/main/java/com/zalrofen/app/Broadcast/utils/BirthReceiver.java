/*
 * Loads the customer by the "Reminder_ID" extra, then produces three outputs in order: a tagged
 * notification that opens SplashActivity, an optional birthday SMS through SmsSender, and the
 * Alert screen filled with the customer's fields. WakeLocker keeps the device awake from the first
 * line and is released on both exits: the early return for a missing customer and the normal end.
 * The SMS body comes from a "shtoken" template and two switches, the same preferences SmsActivity
 * uses.
 */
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
 * Fires on a customer's birthday (scheduled by SarresidService.birthInSevice). It follows
 * SarresidReciever: notification, optional birthday SMS, Alert screen, and the wake lock throughout.
 */
public class BirthReceiver extends WakefulBroadcastReceiver {
    SmsSender smsSender = new SmsSender();

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker.acquire(context);
        // A missing extra reads as 0, which is looked up like any other id; a null result takes
        // the early return below.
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
        // Any gender text other than the compared value gets the first form, which puts the gender
        // itself inside the salutation. The result is used both as the SMS greeting prefix and as
        // Alert's "gender" extra.
        if (!rem.getGender().equals("خانم")) {
            moaadSarresid = "جناب " + rem.getGender() + "ی ";
        } else {
            moaadSarresid = "سرکار " + rem.getGender() + " ";
        }
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe != null) {
            // Vibrates once for 3000 ms; a null Vibrator is skipped.
            vibe.vibrate(3000);
        }
        Intent gotoAlarm = new Intent(context, SplashActivity.class);
        gotoAlarm.putExtra("Reminder_ID", Integer.toString(remID));
        // Using remID as the request code keeps each customer's PendingIntent distinct, so tapping
        // one customer's notification does not reuse another customer's extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, remID, gotoAlarm, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            if (notificationManager != null) {
                // The channel is looked up first and created only when it is absent. The system
                // keeps a channel's importance and vibration once it exists, so changes to these
                // settings reach only devices where the channel has not been created yet.
                notificationChannel = notificationManager.getNotificationChannel("birthNotif");
            }
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel("birthNotif", "تولد مشتری", importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(
                        new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "birthNotif");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(title)
                    .setContentText(" تولد " + title)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            notification = builder.build();
        } else {
            // Before API 26 there are no channels, so the builder is made without a channel id.
            notification = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon5))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setTicker(title)
                    .setContentText(" تولد " + title)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .build();
        }
        // The tag keeps this apart from the due-date and warning notifications, which use the
        // same customer id without a tag.
        if (notificationManager != null) {
            notificationManager.notify("birth", remID, notification);
        }

        SharedPreferences prefs = context.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        // A missing name or family key is concatenated as the text "null", as in SarresidReciever.
        String namayande = prefs.getString("name", null) + " " + prefs.getString("family", null);
        // Both switches default to 1 (on) when unset, matching SmsActivity's defaults.
        int turnoffname = prefs.getInt("turnoffname", 1);
        int turnoffnamayande = prefs.getInt("turnoffnamayande", 1);

        // turnoffname adds the customer's salutation, turnoffnamayande adds the agent's signature.
        // The template "_.BIRSMS1" is set in SettingActivity.birthsms; a missing one is an empty body.
        if (rem.getAutoSmsBirth() == 1) {
            // Only the values 1 and 0 are handled; any other value of either switch sends nothing.
            // For example, turnoffname 1 with turnoffnamayande 0 sends the bare template, with the
            // salutation and customer name as the names argument.
            if (turnoffname == 1) {
                if (turnoffnamayande == 1) {
                    // The signature is appended after the template, so the agent's name follows
                    // the message text.
                    smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.BIRSMS1", "") + " ، با احترام " + namayande + " نماینده بیمه.", moaadSarresid + rem.getName());

                } else if (turnoffnamayande == 0) {
                    smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.BIRSMS1", ""), moaadSarresid + rem.getName());
                }

            } else if (turnoffname == 0) {
                if (turnoffnamayande == 1) {
                    // With the name switch off, the names argument is empty, as it is for a typed
                    // number in SmsActivity.
                    smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.BIRSMS1", "") + " ، با احترام " + namayande + " نماینده بیمه.", "");

                } else if (turnoffnamayande == 0) {
                    smsSender.startSmsSender(context, rem.getMobile(), prefs.getString("_.BIRSMS1", ""), "");
                }
            }
        }

        // Alert reads the same extras as for a due date; only the title differs.
        Intent popalarm = new Intent(context, Alert.class);
        popalarm.putExtra("alerttype", 1);
        popalarm.putExtra("title", "تولد مشتری");
        popalarm.putExtra("tvdate", "تاریخ شروع بیمه نامه ");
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

        // Needed because the receiver's Context is not an Activity, so the Alert must start in a
        // new task.
        popalarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popalarm);

        // Released only after the activity start has been handed to the system, so the device
        // stays awake through the whole receive.
        WakeLocker.release();
    }

}
