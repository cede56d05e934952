/*
 * Reads facts about installed packages through the package manager of the download component's
 * application context. getVersionCode returns the installed version code, or -1 when the name is
 * blank, the package is missing, or no package info comes back. getAppInfo fetches the package
 * info and passes it to buildAppInfo, which copies the label, icon, source path, version name,
 * version code and system flag into an AppInfo.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

public final class PackageUtils {

    /**
     * A name made only of whitespace, such as " ", is rejected before any lookup and returns -1
     * without touching the package manager.
     */
    public static int getVersionCode(String packageName) {
        if (isBlank(packageName)) {
            return -1;
        }

        try {
            // Flags 0 requests no optional sections of the package info, because only versionCode
            // is read here.
            PackageInfo pi = DownloadComponentManager.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return pi != null ? pi.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and falls through to the -1 below. Other exception types
            // are not caught here.
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Unlike getVersionCode, this method has no blank-name check, so the name goes straight to
     * getPackageInfo. A NameNotFoundException is logged and the method returns null.
     */
    public static AppInfo getAppInfo(String packageName) {
        try {
            final PackageManager packageManager = DownloadComponentManager.getAppContext().getPackageManager();
            if (packageManager == null) {
                return null;
            }
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return buildAppInfo(packageManager, packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static AppInfo buildAppInfo(PackageManager packageManager, PackageInfo packageInfo) {
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String packageName = packageInfo.packageName;
            // loadLabel and loadIcon resolve the label and icon through the package manager, so
            // they do more work than reading the plain fields below.
            String appName = applicationInfo.loadLabel(packageManager).toString();
            Drawable drawable = applicationInfo.loadIcon(packageManager);
            String sourceDir = applicationInfo.sourceDir;
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            // Masks the FLAG_SYSTEM bit out of flags and compares with zero. Flags 0x1 gives true
            // and flags 0x0 gives false.
            boolean isSystem = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);

            return new AppInfo(packageName, appName, drawable, sourceDir, versionName, versionCode, isSystem);
        }

        return null;
    }

    /**
     * Returns true for null, for a zero-length string (which skips the loop), and for an
     * all-whitespace string. For " a " the loop returns false as soon as it reaches the 'a'.
     */
    private static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        final int len = s.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A plain value holder. The constructor fills every field through its setters, and all fields
     * stay mutable afterwards.
     */
    public static class AppInfo {
        private String packageName;
        private String appName;
        private String sourceDir;
        private Drawable icon;
        private boolean systemApp;
        private String versionName;
        private int versionCode;

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public boolean isSystemApp() {
            return systemApp;
        }

        public void setSystemApp(boolean systemApp) {
            this.systemApp = systemApp;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getSourceDir() {
            return sourceDir;
        }

        public void setSourceDir(String sourceDir) {
            this.sourceDir = sourceDir;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        /**
         * The parameter order differs from the field order: the icon comes third, before
         * sourceDir, matching the call in buildAppInfo.
         */
        public AppInfo(
                String packageName,
                String appName,
                Drawable icon,
                String sourceDir,
                String versionName,
                int versionCode,
                boolean systemApp
        ) {
            setAppName(appName);
            setIcon(icon);
            setPackageName(packageName);
            setSourceDir(sourceDir);
            setVersionName(versionName);
            setVersionCode(versionCode);
            setSystemApp(systemApp);
        }

        @Override
        public String toString() {
            // Places each property after its own decoded separator string in a fixed order. The
            // order is package, icon, app name, source dir, version name, version code and system
            // flag, followed by a final decoded piece.
            return StringDecoder.decode("") + getPackageName() +
                    StringDecoder.decode("") + getIcon() +
                    StringDecoder.decode("") + getAppName() +
                    StringDecoder.decode("") + getSourceDir() +
                    StringDecoder.decode("") + getVersionName() +
                    StringDecoder.decode("") + getVersionCode() +
                    StringDecoder.decode("") + isSystemApp() +
                    StringDecoder.decode("");
        }
    }

}
