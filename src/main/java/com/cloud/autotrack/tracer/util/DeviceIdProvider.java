/*
 * Reads the Settings.Secure ANDROID_ID value through the given context's content resolver; nothing
 * is cached, so every call queries again.
 */
package com.cloud.autotrack.tracer.util;

import android.content.Context;
import android.provider.Settings;

/** The device's id as the tracer reports it. */
public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
