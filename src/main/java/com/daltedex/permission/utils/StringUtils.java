package com.daltedex.permission.utils;

import com.daltedex.permission.adapter.PermissionAdapter;
import com.daltedex.permission.handler.ConfigHandler;

public class StringUtils {

    /** The string with the host app's name put in its first placeholder. */
    public static String getFullStringWithAppName(int resId) {
        return PermissionAdapter.getAdapter().getAppContext().getString(resId, ConfigHandler.getInstance().getAppName());
    }
}
