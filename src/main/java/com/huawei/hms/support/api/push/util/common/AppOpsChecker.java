package com.huawei.hms.support.api.push.util.common;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A utility class that checks whether an app-op is allowed for the application.
 *
 */
public class AppOpsChecker {
    /**
     * Looks up the app-op through reflection and checks its mode for this
     * application. Returns true when the check cannot be made.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    private static boolean isOpAllowed(Context context) {
        AppOpsManager appOpsManager = null;
        appOpsManager = (AppOpsManager) context.getSystemService(StringDecoder.decode(""));
        final ApplicationInfo appInfo = context.getApplicationInfo();
        final String pkg = context.getApplicationContext().getPackageName();
        final int uid = appInfo.uid;

        int mode;
        try {
            Class<?> cls = Class.forName(AppOpsManager.class.getName());
            Method checkMethod = cls.getMethod(StringDecoder.decode(""), int.class, int.class, String.class);

            Field opField = cls.getDeclaredField(StringDecoder.decode(""));
            Integer opValue = (Integer) opField.get(Integer.class);
            mode = (Integer) checkMethod.invoke(appOpsManager, opValue, uid, pkg);
        } catch (ClassNotFoundException e) {
            return true;
        } catch (NoSuchMethodException e) {
            return true;
        } catch (NoSuchFieldException e) {
            return true;
        } catch (InvocationTargetException e) {
            return true;
        } catch (IllegalAccessException e) {
            return true;
        } catch (RuntimeException e) {
            return true;
        }

        return  !(mode != AppOpsManager.MODE_ALLOWED);

    }

    /**
     * Check app control.
     *
     * @return true if app control is allow and false if not.
     */
    public static boolean isAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return isOpAllowed(context);
        } else if (Build.VERSION.SDK_INT >= 19) {
            return isOpAllowed(context);
        } else {
            return true;
        }
    }
}
