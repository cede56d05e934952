/*
 * Answers package and top-activity questions. Installed packages are cached in a static set that
 * initPackageInfoList fills; while the set is empty, each question goes to the PackageManager.
 */
package com.daltedex.smartdialer.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageUtil {
    /**
     * An empty set means "not loaded", and every access holds its lock.
     */
    private static final Set<String> sInstalledPackages = new HashSet<>();

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isPackageInstalled(String packageName) {
        synchronized (sInstalledPackages) {
            // Once the set is loaded, answers come only from it. A package installed later reads
            // as absent until initPackageInfoList runs again.
            if (!sInstalledPackages.isEmpty()) {
                return sInstalledPackages.contains(packageName);
            }
        }
        try {
            BaseUtil.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Reads the installed packages again. */
    public static void initPackageInfoList() {
        // The PackageManager is queried outside the lock, and the set is then cleared and refilled
        // while holding it, so readers never see a half-filled set.
        List<PackageInfo> packages = BaseUtil.getAppContext().getPackageManager().getInstalledPackages(0);
        synchronized (sInstalledPackages) {
            sInstalledPackages.clear();
            for (PackageInfo info : packages) {
                sInstalledPackages.add(info.packageName);
            }
        }
    }

    /** Reads the installed packages once. */
    public static void prepareInstalledPackageSet() {
        synchronized (sInstalledPackages) {
            // An already loaded set is kept, so only the first call does the query.
            if (!sInstalledPackages.isEmpty()) {
                return;
            }
        }
        initPackageInfoList();
    }

    private static ComponentName topActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one running task, the most recent one. Its top activity is what the user sees,
        // and null or empty results give null.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    public static String getTopActivity(Context context) {
        ComponentName top = topActivity(context);
        return top == null ? "" : top.getClassName();
    }

    /** True when one of our activities is on top and it is not one of the out-of-app popups. */
    public static boolean isOurAppAtTopNoOts(Context context) {
        ComponentName top = topActivity(context);
        // The top activity must belong to this package and not sit under the "com.daltedex.ots."
        // class prefix.
        return top != null && context.getPackageName().equals(top.getPackageName())
                && !top.getClassName().startsWith("com.daltedex.ots.");
    }
}
