package com.zalrofen.app.Broadcast.utils;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;

/**
 * Fires on a customer's birthday (scheduled by SarresidService.birthInSevice). It takes
 * SarresidReciever's steps: notification, optional birthday SMS, Alert screen, and the wake lock
 * throughout.
 */
public class BirthReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker.acquire(context);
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
        if (!rem.getGender().equals("خانم")) {
            moaadSarresid = "جناب " + rem.getGender() + "ی ";
        } else {
            moaadSarresid = "سرکار " + rem.getGender() + " ";
        }
        // The tag keeps this apart from the due-date and warning notifications, which use the
        // same customer id without a tag.
        SarresidReciever.postNotification(context, remID, "birth", "birthNotif", "تولد مشتری", title, " تولد " + title);

        // The template "_.BIRSMS1" is set in SettingActivity.birthsms.
        if (rem.getAutoSmsBirth() == 1) {
            SarresidReciever.sendSms(context, rem, "_.BIRSMS1", moaadSarresid);
        }

        // Alert reads the same extras as for a due date; only the title differs.
        SarresidReciever.openAlert(context, rem, "تولد مشتری", moaadSarresid);

        WakeLocker.release();
    }

}
