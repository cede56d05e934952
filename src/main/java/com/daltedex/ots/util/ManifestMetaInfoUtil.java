/*
 * Looks up string entries in the application's manifest meta-data through PackageManager. Every
 * failure path, whether an unknown package, no bundle or an absent key, collapses to an empty
 * string, so callers never see null.
 */
package com.daltedex.ots.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Values the manifest's application meta-data gives.
 */
public class ManifestMetaInfoUtil {
    public static String getHomeUrl(Context context) {
        return getString(context, "com.matrix.home_url");
    }

    static String getString(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns the default for an absent key and also for a non-string
            // entry, so a numeric meta-data value also reads as "".
            return info.metaData == null ? "" : info.metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
