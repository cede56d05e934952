/*
 * Decides whether a lock-screen trigger launches LockScreenActivity, from a remote controller
 * status and the USB connection. It throttles launches with a counter persisted in prefs.
 * showLockScreen reads the status, asks canShow whether enough triggers have been counted, and
 * then adds one to the counter. LockScreenActivity.onStop resets the counter through clear.
 */
package com.daltedex.ots.lockscreen;

import android.content.Context;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.util.ControllerUtil;

public class LockScreenChargeUtil {

    private static final String LOCKSCREEN_COUNT_DURING_CHARGE = "lockscreen_count_during_charge";
    public static final String FATE_LOCK_SCREEN_TYPE_SP_KEY = "FATE_LOCK_SCREEN_TYPE_KEY";

    public static String TAG = "LockScreenChargeUtil";

    public static void showLockScreen(Context context) {
        boolean isUsbConnected = LockScreenUtil.isUSBConnected(context);
        TLog.i(LockScreenActivity.TAG, "ACTION_OPEN_SCREENLOCK_ACTIVITY  isUsbConnected : " + isUsbConnected);
        LockScreenEventCollector.recordWithRechargeInfo("alive", isUsbConnected);

        String status = getStatus();
        TLog.i(LockScreenActivity.TAG, "ACTION_OPEN_SCREENLOCK_ACTIVITY  getStatus : " + status);
        // Status "1" matches whether or not USB is connected, "2" only with USB connected and "3"
        // only without it; any other value, including null, matches nothing.
        boolean shouldShow = ("1".equals(status) ||
                ("2".equals(status) && isUsbConnected) ||
                ("3".equals(status) && !isUsbConnected));
        if (shouldShow) {
            if (canShow()) {
                StatRecorder.record("path_matrix_scene", "lock_screen_send", 1);
                LockScreenActivity.startActivity(context);

            }
            // Counted whenever the status matches, even when canShow refused, so skipped triggers
            // move the count toward the threshold.
            addCount();
        }
    }


    public static void addCount() {
        int count = PrefUtil.getKeyInt(LOCKSCREEN_COUNT_DURING_CHARGE, 0);
        TLog.i(TAG, "LockScreenChargeUtil addCount before: " + count + ", and now : " + (count + 1));
        PrefUtil.setKey(LOCKSCREEN_COUNT_DURING_CHARGE, count + 1);
    }

    public static String getStatus() {
        String status = OtsEntry.getControllerResult("lockscreen_show_new");
        TLog.i(TAG, "LockScreenChargeUtil status : " + status);
        return status;
    }

    /**
     * A null or non-numeric controller value makes parseInt throw, and the fallback of 1 is
     * returned.
     */
    public static int getDefaultCount() {
        try {
            String countStr = OtsEntry.getControllerResult("lock_insertad_count");
            TLog.i(TAG, "LockScreenChargeUtil getDefaultCount ???  : " + countStr);
            return Integer.parseInt(countStr);
        } catch (Exception e) {
            return 1;
        }
    }

    public static boolean isOpen() {
        boolean isOpen = ControllerUtil.canShow("ibatter_lockscreen_show");
        TLog.i(TAG, "LockScreenChargeUtil isOpen ???  : " + isOpen);
        return isOpen;
    }

    /**
     * 判断显示次数
     */
    public static boolean canShow() {
        int count = PrefUtil.getKeyInt(LOCKSCREEN_COUNT_DURING_CHARGE, 0);
        int defaultCount = getDefaultCount();
        // Example: with a count of 3, the counter must reach 2, so two matching triggers are
        // skipped and the third launches. With a count of 1 or less, every trigger passes.
        boolean canShow = count >= (defaultCount - 1);
        TLog.i(TAG, "LockScreenChargeUtil canShow ??? count : " + count + ", canshow : " + canShow);
        return canShow;
    }

    public static void clear() {
        TLog.i(TAG, "LockScreenChargeUtil clear !!");
        PrefUtil.setKey(LOCKSCREEN_COUNT_DURING_CHARGE, 0);
    }

    /**
     * The "net" key is read unless the use-net flag has been stored as false; both keys default to
     * 0.
     */
    public static int getSwitchType() {
        boolean isUseNetSwitch = PrefUtil.getKeyBoolean("is_use_net_lock_screen_switch_key", true);
        int switchType = isUseNetSwitch ? PrefUtil.getKeyInt("net_lock_screen_switch_key", 0) : PrefUtil.getKeyInt(FATE_LOCK_SCREEN_TYPE_SP_KEY, 0);
        return switchType;
    }
}
