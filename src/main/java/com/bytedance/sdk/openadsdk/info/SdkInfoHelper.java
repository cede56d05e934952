/*
 * Static accessors for SDK and host-app metadata. The SDK name, version name and channel are
 * decoded from constant strings by StringDecoder. The app version, settings, hashed device id and
 * process name are fetched from other SDK utilities on each call.
 */
package com.bytedance.sdk.openadsdk.info;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.hunting.matrix_callershow.StringDecoder;

public class SdkInfoHelper {

    public static String getSdkName() {
        return StringDecoder.decode("");
    }

    public static String getSdkVersionName() {
        return StringDecoder.decode("");
    }

    public static String getChannel() {
        return StringDecoder.decode("");
    }

    public static String getAppVersion() {
        return AdUtils2.getAppVersion();
    }

    public static String getSettingsValue() {
        return AdSdkManager.getInstance().getSettings();
    }

    public static String getHashedDeviceId() {
        // Uses the context held by AppContextHolder rather than one supplied by the caller.
        return NetworkUtil2.getHashedDeviceId(AppContextHolder.getContext());
    }

    public static String getProcessName(Context context) {
        return AppInfo.getProcessName(context);
    }
}
