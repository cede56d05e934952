package com.daltedex.lottery.dialog;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

class CloseClickListener implements View.OnClickListener {
    final LotterySuccessDialog dialog;
    final View.OnClickListener clickListener;

    CloseClickListener(LotterySuccessDialog dialog, View.OnClickListener clickListener) {
        this.dialog = dialog;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        StatRecorder.record(StringDecoder.decode(""),
                StringDecoder.decode(""), 1);
        dialog.dismiss();
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }
}
