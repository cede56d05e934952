/*
 * Stateless helpers. getAppInfo reads an app's label and icon from the package manager.
 * getCacheSize and cleanCache both walk, recursively, the same list of this app's cache folders,
 * taken from the app context.
 */
package com.daltedex.ots.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daltedex.ots.OtsEntry;

import java.io.File;

/**
 * The installed app's name and icon, and the size of the junk (the app's cache files) to clean.
 */
public class InstallUtil {
    /** The app of the package, or null when it is not installed. */
    public static AppModel getAppInfo(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            AppModel model = new AppModel();
            model.appName = String.valueOf(pm.getApplicationLabel(info));
            model.iconDrawable = pm.getApplicationIcon(info);
            return model;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }

    /** The cache files' size in whole MB, rounded up. */
    public static int getCacheSize() {
        long bytes = 0;
        for (File dir : getCacheDirs()) {
            bytes += sizeOf(dir);
        }
        // Adds 2^20 - 1 before shifting right by 20 to round up: 0 bytes give 0, 1 byte gives 1,
        // 1048577 bytes give 2.
        return (int) ((bytes + (1 << 20) - 1) >> 20);
    }

    /** Deletes the cache files. */
    public static void cleanCache() {
        for (File dir : getCacheDirs()) {
            // Only the folders' contents are removed; the cache folders themselves stay, and a
            // folder that cannot be listed is skipped.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    private static File[] getCacheDirs() {
        Context context = OtsEntry.getAppContext();
        File external = context.getExternalCacheDir();
        // The external cache folder is included only when it exists.
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file, which then counts by its length; a folder that
        // cannot be listed also counts by its own length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first because File.delete removes a folder only when it is empty; failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
