/*
 * Builds single-button dialogs tied to one Activity. buildDialogView creates a titleless dialog
 * sized to its content, and each public builder then fills in the title, content, button text and
 * icon, sets whether it is cancelable and wires the positive button to
 * CallbackDialog.onPositiveClick. Dialogs are returned without being shown, so callers must call
 * show() and decide when to dismiss them. All three String builders use the same layout and differ
 * only in cancelability.
 */
package com.zalrofen.app.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrofen.app.R;

public class DialogUtils {

    /**
     * Owns every dialog built here and resolves the string resources used by the int overload.
     */
    private Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }


    //<editor-fold desc="Dialog Normal">
    private Dialog buildDialogView(int layout) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Starts out non-cancelable; each public builder sets cancelability again afterwards, so
        // this value only lasts until then.
        dialog.setCancelable(false);
        // Copies the window's current attributes so only width and height change; WRAP_CONTENT
        // makes the dialog take its layout's size instead of the theme's width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }
    /**
     * Resolves title, content and button text through the Activity, then delegates to the String
     * version, so it is also cancelable.
     */
    public Dialog buildDialogInfo(int title, int content, int positiveText, int icon, final CallbackDialog callback) {
        return buildDialogInfo(activity.getString(title), activity.getString(content), activity.getString(positiveText), icon, callback);
    }
    public Dialog buildDialogInfo(String title, String content, String positiveText, int icon, final CallbackDialog callback) {
        Dialog dialog = buildDialogView(R.layout.dialog_info);
        TextView textViewTitle = dialog.findViewById(R.id.title);
        textViewTitle.setText(title);
        TextView textViewContent = dialog.findViewById(R.id.content);
        textViewContent.setText(content);
        Button buttonPositive = dialog.findViewById(R.id.bt_positive);
        buttonPositive.setText(positiveText);
        ImageView imageViewDialog = dialog.findViewById(R.id.icon);
        imageViewDialog.setImageResource(icon);

        dialog.setCancelable(true);

        // The listener does not dismiss the dialog; the callback receives it and must close it
        // itself.
        dialog.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPositiveClick(dialog);
            }
        });
        return dialog;
    }

    public Dialog buildDialogupdate(String title, String content, String positiveText, int icon, final CallbackDialog callback) {
        Dialog dialog = buildDialogView(R.layout.dialog_info);
        TextView textViewTitle = dialog.findViewById(R.id.title);
        textViewTitle.setText(title);
        TextView textViewContent = dialog.findViewById(R.id.content);
        textViewContent.setText(content);
        Button buttonPositive = dialog.findViewById(R.id.bt_positive);
        buttonPositive.setText(positiveText);
        ImageView imageViewDialog = dialog.findViewById(R.id.icon);
        imageViewDialog.setImageResource(icon);

        // Unlike the other builders, this one stays non-cancelable, so the back key does not close
        // it and only code such as the callback can dismiss it.
        dialog.setCancelable(false);

        dialog.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPositiveClick(dialog);
            }
        });
        return dialog;
    }

    /**
     * Behaves exactly like the String buildDialogInfo, including being cancelable.
     */
    public Dialog buildDialogads(String title, String content, String positiveText, int icon, final CallbackDialog callback) {
        Dialog dialog = buildDialogView(R.layout.dialog_info);
        TextView textViewTitle = dialog.findViewById(R.id.title);
        textViewTitle.setText(title);
        TextView textViewContent = dialog.findViewById(R.id.content);
        textViewContent.setText(content);
        Button buttonPositive = dialog.findViewById(R.id.bt_positive);
        buttonPositive.setText(positiveText);
        ImageView imageViewDialog = dialog.findViewById(R.id.icon);
        imageViewDialog.setImageResource(icon);

        dialog.setCancelable(true);

        dialog.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPositiveClick(dialog);
            }
        });
        return dialog;
    }


    //</editor-fold>


}
