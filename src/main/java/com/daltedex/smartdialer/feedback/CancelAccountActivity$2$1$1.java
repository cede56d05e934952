package com.daltedex.smartdialer.feedback;

import android.widget.Toast;

/**
 * Runs on the UI thread when the cancellation request failed to arrive: the button may be tapped
 * again and the user is told.
 */
class CancelAccountActivity$2$1$1 implements Runnable {
    final CancelAccountActivity$2$1 outer;

    CancelAccountActivity$2$1$1(CancelAccountActivity$2$1 cancelAccountActivity$2$1) {
        this.outer = cancelAccountActivity$2$1;
    }

    public void run() {
        this.outer.outer.activity.mBtnCancel.setEnabled(true);
        Toast.makeText(this.outer.outer.activity, "注销申请提交失败", 0).show();
    }
}
