/*
 * Ignores every broadcast except screen-off and does nothing unless
 * CSLockScreenUtil.hasWpLockScreenSet is true. Otherwise it starts CSLockScreenActivity.
 */
package com.daltedex.module_callershow.notification.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.module_callershow.lockscreen.CSLockScreenActivity;
import com.daltedex.module_callershow.lockscreen.CSLockScreenUtil;

/** When the screen goes off and a lock-screen show is set, puts the caller-show lock screen over the keyguard. */
public class CSScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || !CSLockScreenUtil.hasWpLockScreenSet()) {
            return;
        }
        Intent lockScreen = new Intent(context, CSLockScreenActivity.class);
        // A receiver's context is not an activity, so starting one needs a new task.
        lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lockScreen);
    }
}
