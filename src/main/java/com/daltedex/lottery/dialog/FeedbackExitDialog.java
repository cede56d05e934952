/*
 * Shows the caller's message; exit dismisses and then runs the caller's listener, while continue
 * only dismisses, leaving the form open.
 */
package com.daltedex.lottery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.lottery.R;

/**
 * Asks before leaving the feedback form; the exit listener leaves.
 */
public class FeedbackExitDialog extends CustomDialog {
    public FeedbackExitDialog(Context context, String message, View.OnClickListener exitListener) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_feedback_exit, null), 280);
        ((TextView) findViewById(R.id.tv_content)).setText(message);
        findViewById(R.id.tv_exit).setOnClickListener(v -> {
            dismiss();
            // Runs after dismiss, so the listener may finish the activity with the dialog already
            // closed.
            exitListener.onClick(v);
        });
        findViewById(R.id.tv_continue).setOnClickListener(v -> dismiss());
    }
}
