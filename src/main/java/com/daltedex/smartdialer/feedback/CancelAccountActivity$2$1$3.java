package com.daltedex.smartdialer.feedback;

import android.widget.Toast;

/** Runs on the UI thread when the server refused the cancellation: the user is told. */
class CancelAccountActivity$2$1$3 implements Runnable {
    final CancelAccountActivity$2$1 outer;

    CancelAccountActivity$2$1$3(CancelAccountActivity$2$1 cancelAccountActivity$2$1) {
        this.outer = cancelAccountActivity$2$1;
    }

    public void run() {
        Toast.makeText(this.outer.outer.activity, "注销申请提交失败", 0).show();
    }
}
