package com.daltedex.smartdialer.feedback;

import android.widget.Toast;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Runs on the UI thread 500 ms after a successful cancellation. The flag is stored before the
 * logout-and-clear event is posted and the screen closes.
 */
class CancelAccountActivity$2$1$2 implements Runnable {
    final CancelAccountActivity$2$1 outer;

    CancelAccountActivity$2$1$2(CancelAccountActivity$2$1 cancelAccountActivity$2$1) {
        this.outer = cancelAccountActivity$2$1;
    }

    public void run() {
        PrefEssentialUtil.setKey("log_out_manually", true);
        Toast.makeText(this.outer.outer.activity, "注销申请提交成功", 0).show();
        LiveEventBus.get("logout_and_clear_cache").post(1);
        this.outer.outer.activity.finish();
    }
}
