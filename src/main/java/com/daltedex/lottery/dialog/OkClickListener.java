/*
 * Handles the OK button: it records two separate lottery statistics events, each with a count of
 * 1, then dismisses the dialog, which triggers the caller's listener through the dismiss listener.
 */
package com.daltedex.lottery.dialog;

import android.view.View;

import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

class OkClickListener implements View.OnClickListener {
    final LotterySuccessDialog dialog;

    OkClickListener(LotterySuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LotteryStatRecorder.record(StringDecoder.decode(""),
                1);
        LotteryStatRecorder.record(StringDecoder.decode(""),
                1);
        dialog.dismiss();
    }
}
