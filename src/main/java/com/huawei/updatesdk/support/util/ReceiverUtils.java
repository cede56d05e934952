/*
 * Null-tolerant wrappers for registering and unregistering broadcast receivers. Both skip missing
 * arguments, and both log rather than throw when the framework rejects the call with
 * IllegalArgumentException. register also refuses Activities that are finishing or destroyed, as
 * judged by isInvalidContext.
 */
package com.huawei.updatesdk.support.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.huawei.updatesdk.sdk.base.common.log.output.SdkLog;
import com.hunting.matrix_callershow.StringDecoder;

public abstract class ReceiverUtils {
    public static void unregister(Context context, BroadcastReceiver br) {
        if (br == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // Unregistering a receiver that was never registered, or was already removed, throws
            // IllegalArgumentException; logging it makes repeated calls harmless.
            context.unregisterReceiver(br);
        } catch (IllegalArgumentException e) {
            SdkLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
        }
    }

    public static void register(Context context, IntentFilter filter, BroadcastReceiver br) {
        if (filter == null) {
            return;
        }
        if (br == null) {
            return;
        }
        if (isInvalidContext(context)) {
            return;
        }
        try {
            context.registerReceiver(br, filter);
        } catch (IllegalArgumentException e) {
            SdkLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
        }
    }

    public static boolean isInvalidContext(Context context) {
        // Non-Activity contexts, such as an Application, count as valid whenever they are
        // non-null.
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so it is checked only there. Because && binds
            // tighter than ||, a finishing Activity is invalid on every version.
            if (activity.isFinishing()
                    || android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed()) {
                SdkLog.error(StringDecoder.decode(""), StringDecoder.decode("") + activity);
                return true;
            }
        }
        return false;
    }
}
