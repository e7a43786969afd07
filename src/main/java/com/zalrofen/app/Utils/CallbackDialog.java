/*
 * Callback contract that dialog builders call with the dialog whose button was pressed.
 */
package com.zalrofen.app.Utils;

import android.app.Dialog;

public interface CallbackDialog {

    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);

}
