package com.daltedex.permission.utils;

import android.content.pm.PackageManager;

import com.daltedex.permission.adapter.PermissionAdapter;
import com.hunting.matrix_callershow.StringDecoder;

public class PackageUtil {
    public static final String[] SAMSUNG_PERMISSION_SETTINGS_PACKAGE_NAMES = {StringDecoder.decode("")};
    public static final String[] ZTE_SETTINGS_PACKAGE_NAMES = {StringDecoder.decode("")};

    /** True when any of the packages is installed. */
    public static boolean isPackageInstalled(String... packageNames) {
        for (String packageName : packageNames) {
            try {
                PermissionAdapter.getAdapter().getAppContext().getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return false;
    }

    /** The installed package's version name, or "" when it is not installed. */
    public static String getVersionName(String packageName) {
        try {
            String name = PermissionAdapter.getAdapter().getAppContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
