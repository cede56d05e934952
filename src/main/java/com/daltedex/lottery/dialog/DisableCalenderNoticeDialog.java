/*
 * Both buttons share one handler that dismisses the dialog and then passes the clicked view on, so
 * the caller's listener can tell the buttons apart by that view.
 */
package com.daltedex.lottery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.lottery.R;

/**
 * Asks whether to really turn the check-in reminder off: the listener hears which button closed it.
 */
public class DisableCalenderNoticeDialog extends CustomDialog {
    public DisableCalenderNoticeDialog(Context context, View.OnClickListener listener) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_disable_calender_notice, null), 280);
        // Not cancelable, so back or a touch outside does not close it; it closes only through the
        // two buttons, and the listener hears every close.
        setCancelable(false);
        View.OnClickListener click = v -> {
            dismiss();
            listener.onClick(v);
        };
        findViewById(R.id.img_close_notice).setOnClickListener(click);
        findViewById(R.id.img_cancel).setOnClickListener(click);
    }
}
