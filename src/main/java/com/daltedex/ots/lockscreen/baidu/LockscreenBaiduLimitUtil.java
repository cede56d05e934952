/*
 * Each method reads the controller on every call: the action as a raw string, and the rollback
 * switch as a boolean from ControllerUtil.canShow.
 */
package com.daltedex.ots.lockscreen.baidu;

import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.util.ControllerUtil;

/**
 * The controller's limits on the web lock screen: its current action ("shutdown" shows no lock
 * screen, "native" the native page) and the rollback switch.
 */
public class LockscreenBaiduLimitUtil {
    public static String getCurrentLockscreenAction() {
        // The value is passed on unchecked, so callers compare it with the action names
        // themselves.
        return OtsEntry.getControllerResult("baidu_lockscreen_action");
    }

    public static boolean baiduLockscreenRollback() {
        return ControllerUtil.canShow("baidu_lockscreen_rollback");
    }
}
