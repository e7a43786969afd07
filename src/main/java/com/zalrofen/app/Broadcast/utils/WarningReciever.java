package com.zalrofen.app.Broadcast.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Utils.SmsSender;

/**
 * Fires for the advance warning before a reminder's due date. It follows the same order as
 * SarresidReciever: notification, optional SMS, Alert screen, and the wake lock throughout.
 */
public class WarningReciever extends WakefulBroadcastReceiver {
    SmsSender smsSender = new SmsSender();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock is released only at the end of this method, so any early return must also
        // call WakeLocker.release().
        WakeLocker.acquire(context);
        // If the extra is missing, reminder id 0 is looked up.
        int remID = intent.getIntExtra("Reminder_ID", 0);
        DbHelper db = new DbHelper(context);
        Data rem = db.getReminder(remID);
        String title = rem.getName();
        String moaadSarresid;
        // getGender() must not be null, because equals is called on it.
        if (!rem.getGender().equals("خانم")) {
            moaadSarresid = "جناب " + rem.getGender() + "ی ";
        } else {
            moaadSarresid = "سرکار " + rem.getGender() + " ";
        }
        // Shares the "sarresidNotif" channel and the notification ids with SarresidReciever, so the
        // warning and the due-date notification for one reminder replace each other.
        SarresidReciever.postNotification(context, remID, null, "sarresidNotif", title, title, " آلارم سررسید پیش از موعد " + title);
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
        SarresidReciever.openAlert(context, rem, "سررسید مشتری", moaadSarresid);
        // ON_AFTER_RELEASE keeps the screen on briefly after this call.
        WakeLocker.release();
    }
}
