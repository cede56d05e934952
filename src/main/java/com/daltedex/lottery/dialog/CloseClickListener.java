/*
 * Handles the close icon: it records one statistics event with a count of 1 through StatRecorder,
 * then dismisses the dialog, which runs the dialog's dismiss listener.
 */
package com.daltedex.lottery.dialog;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

class CloseClickListener implements View.OnClickListener {
    final LotterySuccessDialog dialog;

    CloseClickListener(LotterySuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatRecorder.record(StringDecoder.decode(""),
                StringDecoder.decode(""), 1);
        dialog.dismiss();
    }
}
