/*
 * Decides whether the push service can be used on this device and caches the answer for the life
 * of the process, and also reads the app's own version name. isPushAvailable guards a static
 * three-state flag with stateLock. The first call runs checkServiceAvailable and stores 1 or 0.
 * That check needs either isPackageFilePresent or a file at a fixed path before it asks
 * PackageManager to resolve the service. Later calls return the stored value without checking
 * again, so nothing here notices a package installed or removed after that first call.
 */
package com.huawei.hms.support.api.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.hms.support.log.Logger;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Checks Push service availability and reads the application version name.
 */
public abstract class PushAvailability {

    /**
     * Describe Push service availability is not yet ascertained.
     */
    private static final int AVAILABILITY_UNKNOWN = -1;

    /**
     * Describe Push service is available.
     */
    private static final int AVAILABILITY_AVAILABLE = 1;

    /**
     * Describe Push service is unavailable.
     */
    private static final int AVAILABILITY_UNAVAILABLE = 0;

    /**
     * Describing Push service availability state.
     */
    private static int availabilityState = AVAILABILITY_UNKNOWN;

    /**
     * Lock for the availability state.
     */
    private static final Object stateLock = new Object();

    /**
     * Checks whether the push service package is present and its service
     * can be resolved.
     */
    private static boolean checkServiceAvailable(Context context) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + availabilityState);
        try {
            // The path is built from two decoded parts and only matters when the reflective
            // directory lookup finds nothing.
            String merge_name = StringDecoder.decode("") + StringDecoder.decode("");
            File apkFile = new File(merge_name);
            // Either presence check is enough to go on; if both fail the method returns false
            // without querying PackageManager.
            boolean isHuawei = isPackageFilePresent();
            if (isHuawei) {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (apkFile.isFile()) {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                return false;
            }

            PackageManager packageManager = context.getPackageManager();

            // An explicit component (package plus class) makes queryIntentServices match only that
            // one service rather than any service for a shared action.
            Intent pushServerService = new Intent().setClassName(StringDecoder.decode(""),
                                                                 StringDecoder.decode(""));
            int regionFlag = PackageManager.GET_META_DATA;
            List<ResolveInfo> serverList = packageManager.queryIntentServices(pushServerService, regionFlag);

            // A null or empty list means the service cannot be resolved, so the result is false
            // even when the package files were found.
            if (!(serverList == null || serverList.isEmpty())) {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                return true;
            } else {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                return false;
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
        }
        return false;
    }

    /**
     * The api to test if Push service available.
     *
     * @param context Application context
     */
    public static boolean isPushAvailable(Context context) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + availabilityState);
        boolean result = false;
        // The check and the write of availabilityState happen under one lock, so concurrent first
        // callers run checkServiceAvailable only once; a second caller waits and then takes the
        // early return.
        synchronized (stateLock) {
            // Once the state is 0 or 1 it is never reset to -1, so the first result holds until
            // the process ends.
            if (AVAILABILITY_UNKNOWN != availabilityState) {
                return AVAILABILITY_AVAILABLE == availabilityState;
            }
            if (checkServiceAvailable(context)) {
                availabilityState = AVAILABILITY_AVAILABLE;
            } else {
                availabilityState = AVAILABILITY_UNAVAILABLE;
            }
        }
        if (AVAILABILITY_AVAILABLE == availabilityState) {
            result = true;
        }
        return result;
    }

    /**
     * The api to check the file presents or not
     *
     */
    public static boolean isPackageFilePresent() {
        boolean isPresent = false;
        Class<?> cl = null;
        try {
            // Loads a class by decoded name, reads one of its static int fields, and passes that
            // value as the flags argument to a static (String, int) method returning a File; the
            // receiver given to get and invoke is ignored for static members.
            cl = Class.forName(StringDecoder.decode(""));
            Field fi = cl.getDeclaredField(StringDecoder.decode(""));
            int flags = (Integer) fi.get(cl);
            Method method = cl.getDeclaredMethod(StringDecoder.decode(""), String.class, int.class);
            File apkDir = (File) method.invoke(cl, StringDecoder.decode(""), flags);
            // Present only when a File comes back and exists on disk; a null result counts as
            // absent.
            if (apkDir == null || !apkDir.exists()) {
                isPresent = false;
            } else {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + apkDir.getAbsolutePath());
                isPresent = true;
            }
        } catch (ClassNotFoundException e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (SecurityException e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (NoSuchFieldException e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (NoSuchMethodException e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (IllegalArgumentException e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (IllegalAccessException e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (InvocationTargetException e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return isPresent;
    }

    /**
     * Returns the version name of the current application.
     *
     * @param context Application context
     */
    public static String getVersionName(Context context) {
        // This decoded default is what the method returns when the package lookup throws.
        String versionName = StringDecoder.decode("");
        try {
            // Flags 0 ask only for basic package info, which is enough for versionName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nfe) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }
        return versionName;
    }
}
