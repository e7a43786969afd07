/*
 * Reacts to the broadcast's result code: RESULT_OK shows a long toast and then calls onDelivered,
 * and any other code calls onFailure. Both hooks are empty here, so subclasses override them to
 * act on either outcome.
 */
package com.zalrofen.app.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DeliveredMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(context, "پیامک به مشتری رسید", Toast.LENGTH_LONG).show();
                onDelivered();
                break;
            default:
                onFailure();
                break;
        }

    }
    protected void onFailure() {

    }

    protected void onDelivered() {

    }
}
