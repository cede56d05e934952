package com.daltedex.smartdialer;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The controller's switches and values, as the experiment server last sent them (kept in the
 * settings under "controller_" + key). The experiment server can't be reached from here, so an
 * update keeps the stored results; a key the server never sent reads as "".
 */
public class Controller {
    private static final String KEY_PREFIX = "controller_";
    private static Controller sInst;

    public static synchronized Controller getInst() {
        if (sInst == null) {
            sInst = new Controller();
        }
        return sInst;
    }

    public String getResult(String key) {
        return PrefUtil.getKeyString(KEY_PREFIX + key, "");
    }

    public void updateExperimentResult() {
        PrefUtil.setKey("last_up_experiment_time", System.currentTimeMillis());
    }

    public void forceUpdateExperimentResult() {
        updateExperimentResult();
    }

    public static boolean canShow(String key) {
        return "show".equals(getInst().getResult(key));
    }

    public static String getCallerControllerValue(String key) {
        return getInst().getResult(key);
    }

    public static int getCallerShowTTRewardTime() {
        return getInt("callershow_tt_reward_time", 0);
    }

    /** Minutes between two splash ads when the user switches back. */
    public static int getCallerShowQiepingInterval() {
        return getInt("callershow_qieping_interval", 0);
    }

    public static int getOTSSplashCountTime() {
        return getInt("ots_splash_count_time", 5);
    }

    public static boolean baiduLockscreenRollback() {
        return canShow("baidu_lockscreen_rollback");
    }

    private static int getInt(String key, int defValue) {
        String value = getInst().getResult(key);
        try {
            return TextUtils.isEmpty(value) ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
