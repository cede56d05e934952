/*
 * Reports whether the app's notifications are enabled. The current state comes from
 * NotificationManager on API 24 and above, or from a reflective AppOpsManager check below that.
 * report compares this with the state cached by CacheUtils and sends a JSON report through
 * JsonSender only when there is no cached state, the cached state is unrecognised, or it differs.
 * After a send it caches the new state. Both checks return true when they fail, so an error counts
 * as enabled.
 */
package cn.jiguang.notification;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.device.DeviceInfo;
import cn.jiguang.log.JiguangLogger;
import cn.jiguang.storage.CacheUtils;
import cn.jiguang.storage.JsonSender;

import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public final class NotificationStatus {
    public static void report(Context context, int notificationId) {
        String switchStatus = CacheUtils.getNotificationState(context);
        new NotificationStatus();
        boolean newStatus = false;
        // areNotificationsEnabled needs API 24, so older devices use the app-ops query.
        if (Build.VERSION.SDK_INT >= 24) {
            newStatus = isNotificationEnabled(context);
        } else {
            newStatus = isAppOpAllowed(context);
        }
        boolean isAllow = true;
        boolean isOlderOpen = false;
        boolean isOlderClose = false;
        // With nothing cached, isAllow stays true and the report is always sent.
        if (!TextUtils.isEmpty(switchStatus)) {
            if (TextUtils.equals(StringDecoder.decode(""), switchStatus)) {
                isOlderOpen = true;
            } else if (TextUtils.equals(StringDecoder.decode(""), switchStatus)) {
                isOlderClose = true;
            }
            // Report only when the stored state is unrecognised or differs from the current one
            if (!isOlderOpen && !isOlderClose) {
                JiguangLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (isOlderOpen == newStatus) {
                isAllow = false;
            }
        }
        JiguangLogger.debug(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(switchStatus).append(StringDecoder.decode("")).append(newStatus).append(StringDecoder.decode("")).append(isAllow).append(StringDecoder.decode("")).append(notificationId).toString());
        if (isAllow) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(StringDecoder.decode(""), newStatus);
                jSONObject.put(StringDecoder.decode(""), DeviceInfo.getInfo(context));
                jSONObject.put(StringDecoder.decode(""), notificationId);
                // fillReport adds its own fields to the same object before the send on the next
                // line.
                DeviceInfo.fillReport(context, jSONObject, StringDecoder.decode(""));
                JsonSender.send(context, (Object) jSONObject);
                String str = "";
                if (newStatus) {
                    str = "";
                } else {
                    str = "";
                }
                // Runs only after send returns normally, so the cache records only reported states
                // and the next call compares against it.
                CacheUtils.setNotificationState(context, StringDecoder.decode(str));
            } catch (Throwable th) {
                JiguangLogger.warn(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th.getMessage()).toString());
            }
        } else {
            JiguangLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    @TargetApi(24)
    private static boolean isNotificationEnabled(Context context) {
        // A missing service or any other failure is logged and treated as enabled.
        try {
            return ((NotificationManager) context.getSystemService(StringDecoder.decode(""))).areNotificationsEnabled();
        } catch (Throwable th) {
            JiguangLogger.warn(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th.getMessage()).toString());
            return true;
        }
    }

    /**
     * Looks up an AppOpsManager method taking (int, int, String) by reflection and reads a static
     * int field for the op code. It invokes the method with the app's uid and package name and
     * treats a result of 0 (AppOpsManager.MODE_ALLOWED) as allowed.
     */
    private static boolean isAppOpAllowed(Context context) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(StringDecoder.decode(""));
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String packageName = context.getApplicationContext().getPackageName();
            int i = applicationInfo.uid;
            Class cls = Class.forName(AppOpsManager.class.getName());
            return ((Integer) cls.getMethod(StringDecoder.decode(""), new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(((Integer) cls.getDeclaredField(StringDecoder.decode("")).get(Integer.class)).intValue()), Integer.valueOf(i), packageName})).intValue() == 0;
        } catch (ClassNotFoundException e) {
            return true;
        } catch (NoSuchMethodException e2) {
            return true;
        } catch (NoSuchFieldException e3) {
            return true;
        } catch (InvocationTargetException e4) {
            return true;
        } catch (IllegalAccessException e5) {
            return true;
        } catch (RuntimeException e6) {
            return true;
        } catch (Throwable e7) {
            JiguangLogger.warn(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(e7.getMessage()).toString());
            return true;
        }
    }
}
