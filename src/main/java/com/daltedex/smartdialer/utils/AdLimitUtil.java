/*
 * Counts ad shows and clicks per traffic unit and platform, each under a pair of pref keys that
 * restart at zero on a new day, and keeps the controller's ots unit list in prefs for isOtsTu.
 * fetchAdDuration must have stored a list before isOtsTu can answer true. The quick-exit check
 * asks the controller every time and keeps nothing.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.Controller;

/**
 * Limits on the out-of-app (ots) ads: the controller names the ots traffic units and the quick-exit
 * ad setting; shows and clicks are counted per unit and day.
 */
public class AdLimitUtil {
    private static final String KEY_OTS_TUS = "ad_limit_ots_tus";

    /** Keeps the controller's list of ots traffic units ("102026,102027"). */
    public static void fetchAdDuration() {
        String tus = Controller.getInst().getResult("ots_tu_list");
        // An empty or missing controller result keeps the list stored earlier, so a bad fetch does
        // not wipe the known units.
        if (!TextUtils.isEmpty(tus)) {
            PrefUtil.setKey(KEY_OTS_TUS, tus);
        }
    }

    public static boolean checkQuickExitSetting() {
        return "show".equals(Controller.getInst().getResult("quick_exit_ad"));
    }

    public static boolean isOtsTu(int tu) {
        // Each item is trimmed before the match, so "102026, 102027" matches 102027. With no
        // stored list, the split of "" gives one empty item, which never matches, so the answer is
        // false.
        for (String item : PrefUtil.getKeyString(KEY_OTS_TUS, "").split(",")) {
            if (item.trim().equals(String.valueOf(tu))) {
                return true;
            }
        }
        return false;
    }

    public static void onAdShow(int tu, int platform) {
        count("ad_limit_show_" + tu + "_" + platform);
    }

    public static void onAdClick(int tu, int platform) {
        count("ad_limit_click_" + tu + "_" + platform);
    }

    private static void count(String key) {
        String today = DateAndTimeUtil.getDate(System.currentTimeMillis());
        // The count goes on only while the "_day" key holds today. The first show on any other day
        // starts from 0 and stores 1.
        int count = today.equals(PrefUtil.getKeyString(key + "_day", "")) ? PrefUtil.getKeyInt(key, 0) : 0;
        PrefUtil.setKey(key + "_day", today);
        PrefUtil.setKey(key, count + 1);
    }
}
