/*
 * Handles the result of the permission request started from SignInAndRewardDialog. Either outcome
 * records a stat event tagged with the dialog's source value and a granted flag, and only a grant
 * goes on to add the calendar event or notification.
 */
package com.daltedex.lottery.dialog;

import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.LotteryNotifyUtil;
import com.daltedex.permission.checker.PermissionListener;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.List;

class PermissionResultListener implements PermissionListener {

    final SignInAndRewardDialog dialog ;

    PermissionResultListener(SignInAndRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPermissionGranted(String s) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(StringDecoder.decode(""), dialog.mFromExtra);
        values.put(StringDecoder.decode(""), true);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), values);
        // This is the same step the dialog runs directly when permission was already granted.
        LotteryNotifyUtil.addCalendarEventOrNotify(dialog.mContext);
    }

    @Override
    public void onPermissionDenied(String s) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(StringDecoder.decode(""), dialog.mFromExtra);
        values.put(StringDecoder.decode(""), false);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), values);
    }

    @Override
    public void onRequestComplete(List<String> granted, List<String> deniedPermission) {
        /* do nothing*/
    }
}
