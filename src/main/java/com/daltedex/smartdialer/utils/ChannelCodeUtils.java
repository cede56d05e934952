/*
 * Reads the channel code once per process from the app's meta-data and caches it in a static
 * field. isGoogleChannel and the crash-report prefix both go through that cache.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The distribution channel, from the manifest's "channel_code" meta-data.
 */
public class ChannelCodeUtils {
    private static final String GOOGLE_CHANNEL = "google";
    private static String sChannelCode;

    public static String getChannelCode(Context context) {
        // An empty result is cached too, so a missing entry or a failed lookup is not retried
        // later in the process.
        if (sChannelCode == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object code = info.metaData == null ? null : info.metaData.get("channel_code");
                // String.valueOf also covers meta-data values the manifest parses as numbers
                // rather than strings.
                sChannelCode = code == null ? "" : String.valueOf(code);
            } catch (PackageManager.NameNotFoundException e) {
                sChannelCode = "";
            }
        }
        return sChannelCode;
    }

    public static boolean isGoogleChannel() {
        // Uses the application context, so this check can run where no context is at hand.
        return GOOGLE_CHANNEL.equals(getChannelCode(BaseUtil.getAppContext()));
    }

    /** Crash reports carry the channel in front of the version name. */
    public static String getBuglyPrefix(Context context) {
        return getChannelCode(context);
    }
}
