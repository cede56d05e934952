package com.daltedex.permission.utils;

import com.daltedex.permission.adapter.PermissionAdapter;

public class ResUtils {

    public static int getColor(int resId) {
        return PermissionAdapter.getAdapter().getAppContext().getResources().getColor(resId);
    }

    public static String getString(int resId) {
        return PermissionAdapter.getAdapter().getAppContext().getString(resId);
    }
}
