/*
 * Delegates to ManifestMetaInfoUtil.getString, so a missing key or meta-data bundle yields an
 * empty string, never null.
 */
package com.daltedex.ots.util;

import android.content.Context;

/**
 * The app's ids with outside ad networks, from the manifest's meta-data.
 */
public class AppListUtil {
    public static String getBaiduNativeAdAppId(Context context) {
        return ManifestMetaInfoUtil.getString(context, "BaiduMobAd_APP_ID");
    }
}
