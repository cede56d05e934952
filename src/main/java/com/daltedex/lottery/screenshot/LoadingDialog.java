/*
 * Builds a CustomDialog from the dialog_loading layout and puts the message into its text view. It
 * is made non-cancelable, so only the code that showed it can dismiss it.
 */
package com.daltedex.lottery.screenshot;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.daltedex.lottery.R;
import com.daltedex.lottery.dialog.CustomDialog;

/**
 * A spinner with a message, shown while the feedback uploads.
 */
public class LoadingDialog extends CustomDialog {
    public LoadingDialog(Context context, String message) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_loading, null), 200);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }
}
