/*
 * Broadcasts the badge count for the launcher icon.
 */
package com.daltedex.smartdialer.utils;

import android.content.Intent;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.v6.TPDStartupActivity;

/**
 * The number on the launcher icon, through the launchers' badge broadcast.
 */
public class IconBadgeUtil {
    public static void setBadge(int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", BaseUtil.getAppContext().getPackageName());
        // The class name points the badge at the startup activity. A launcher that listens for
        // this broadcast matches the badge to that entry.
        intent.putExtra("badge_count_class_name", TPDStartupActivity.class.getName());
        BaseUtil.getAppContext().sendBroadcast(intent);
    }
}
