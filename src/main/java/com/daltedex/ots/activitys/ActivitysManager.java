/*
 * Maps a popup type to a list of activity class names, then starts the first one in that list the
 * package manager can resolve in this package. Later names are used only when earlier ones are not
 * declared.
 */
package com.daltedex.ots.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a popup in the first slot of its type's list that the manifest declares.
 */
public class ActivitysManager {
    public static final int TYPE_WEBVIEW = 2;
    public static final int TYPE_LOCKSCREEN = 5;
    public static final int TYPE_INSTALL = 6;

    public static void startActivity(Context context, int type, Intent intent) {
        String[] slots = getSlots(type);
        // A caller's intent is used as given, without adding NEW_TASK; only the intent built here
        // gets that flag.
        if (intent == null) {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        for (String slot : slots) {
            // The component is overwritten on each try, so the intent ends up pointing at the slot
            // that started, or at the last slot if none did.
            intent.setComponent(new ComponentName(context.getPackageName(), slot));
            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                context.startActivity(intent);
                return;
            }
        }
    }

    private static String[] getSlots(int type) {
        switch (type) {
            case TYPE_WEBVIEW:
                return ActivityListConstant.WEBVIEW_LIST;
            case TYPE_LOCKSCREEN:
                return ActivityListConstant.LOCKSCREEN_LIST;
            case TYPE_INSTALL:
                return ActivityListConstant.INSTALL_LIST;
            default:
                // An unknown type gives an empty list, so startActivity does nothing.
                return new String[0];
        }
    }
}
