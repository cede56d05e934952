/*
 * Serializable with no fields, so it can travel in fragment arguments; each loadShowListData call
 * reads the stored show afresh.
 */
package com.daltedex.module_callershow.lockscreen;

import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.util.SerialUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The shows of the lock screen: the one set for the lock-screen type chosen last. */
public class LockScreenSourceManager implements Serializable {

    public List<ShowItem> loadShowListData() {
        String key;
        // Any type other than image or panorama falls back to the video key.
        switch (CSLockScreenUtil.getCurrentLockScreen()) {
            case CSLockScreenUtil.TYPE_IMAGE:
                key = CSLockScreenUtil.CURR_LOCK_SCREEN_IMAGE;
                break;
            case CSLockScreenUtil.TYPE_PANORAMA:
                key = CSLockScreenUtil.CURR_LOCK_SCREEN_PANORAMA;
                break;
            default:
                key = CSLockScreenUtil.CURR_LOCK_SCREEN_VIDEO;
                break;
        }
        List<ShowItem> list = new ArrayList<>();
        Object item = SerialUtil.readObj(key);
        // The list holds zero or one show: it stays empty when nothing is stored under the key or
        // the stored object isn't a ShowItem.
        if (item instanceof ShowItem) {
            list.add((ShowItem) item);
        }
        return list;
    }
}
