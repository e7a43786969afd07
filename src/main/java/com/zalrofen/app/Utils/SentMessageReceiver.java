/*
 * Turns the result code of an SMS "sent" broadcast into a toast. There is one toast for each
 * broadcast received: success, no service, radio off, or a generic failure.
 */
package com.zalrofen.app.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SentMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The result code is the one SmsManager gives the "sent" PendingIntent of each part.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(context, "پیامک ارسال شد", Toast.LENGTH_LONG).show();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(context, "ارسال پیامک ناموفق بود: آنتن در دسترس نیست", Toast.LENGTH_LONG).show();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toast.makeText(context, "ارسال پیامک ناموفق بود: ارتباط رادیویی خاموش است", Toast.LENGTH_LONG).show();
                break;
            // Every other code lands here, including the generic failure and any code not listed
            // above.
            default:
                Toast.makeText(context, "ارسال پیامک ناموفق بود", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
