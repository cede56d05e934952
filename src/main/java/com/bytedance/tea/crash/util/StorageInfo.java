/*
 * Gathers six storage figures into a JSON object for crash reports: sizes of the app's internal
 * and external data directories, plus the free and total bytes of the system root and of external
 * storage. Each figure has its own helper that catches failures and reports 0, so one unreadable
 * location never drops the others. External figures are also 0 unless the storage state passes the
 * mounted check.
 */
package com.bytedance.tea.crash.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

public class StorageInfo {
    public static JSONObject collectStorageInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put(StringDecoder.decode(""), getDataDirSize(context));
            info.put(StringDecoder.decode(""), getRootFreeSpace());
            info.put(StringDecoder.decode(""), getRootTotalSpace());
            info.put(StringDecoder.decode(""), getExternalDataSize(context));
            info.put(StringDecoder.decode(""), getExternalFreeSpace());
            info.put(StringDecoder.decode(""), getExternalTotalSpace());
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * The parent of the files directory is the app's internal data directory, so sibling folders
     * of files are counted too.
     */
    private static long getDataDirSize(Context context) {
        long size = 0;
        try {
            size = getDirSize(context.getFilesDir().getParentFile());
        } catch (Exception e) {
        }
        return size;
    }

    private static long getRootFreeSpace() {
        long size = 0;
        try {
            size = getAvailableBytes(Environment.getRootDirectory());
        } catch (Exception e) {
        }
        return size;
    }

    private static long getRootTotalSpace() {
        long size = 0;
        try {
            size = getTotalBytes(Environment.getRootDirectory());
        } catch (Exception e) {
        }
        return size;
    }

    private static long getExternalDataSize(Context context) {
        long size = 0;
        try {
            if (isExternalStorageMounted()) {
                // getExternalFilesDir can return null when storage is unavailable; its parent is
                // the app's external data directory.
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    size = getDirSize(externalFilesDir.getParentFile());
                }
            }
        } catch (Exception e) {
        }
        return size;
    }

    private static long getExternalFreeSpace() {
        long size = 0;
        try {
            if (isExternalStorageMounted()) {
                size = Environment.getExternalStorageDirectory().getFreeSpace();
            }
        } catch (Exception e) {
        }
        return size;
    }

    private static long getExternalTotalSpace() {
        long size = 0;
        try {
            if (isExternalStorageMounted()) {
                size = Environment.getExternalStorageDirectory().getTotalSpace();
            }
        } catch (Exception e) {
        }
        return size;
    }

    public static boolean isExternalStorageMounted() {
        // Compares the current external storage state against a decoded constant; calling equals
        // on the constant keeps a null state from throwing.
        return StringDecoder.decode("").equals(Environment.getExternalStorageState());
    }

    /**
     * Returns 0 on any error from StatFs, such as a bad path.
     */
    public static long getTotalBytes(File file) {
        try {
            StatFs statFs = new StatFs(file.getPath());
            // Before API 18 the block count and size are ints, so both are widened to long before
            // multiplying. For example, 2,000,000 blocks of 4096 bytes give 8,192,000,000, which
            // is past the int range.
            return Build.VERSION.SDK_INT >= 18 ? statFs.getTotalBytes() : ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
        } catch (Throwable th) {
            return 0;
        }
    }

    public static long getAvailableBytes(File file) {
        try {
            StatFs statFs = new StatFs(file.getPath());
            return Build.VERSION.SDK_INT >= 18 ? statFs.getFreeBytes() : ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
        } catch (Throwable th) {
            return 0;
        }
    }

    /**
     * Sums file lengths recursively and counts nothing for the directories themselves. listFiles
     * returns null for a non-directory or an unreadable one, which contributes 0; errors such as a
     * null dir reach callers, which catch them.
     */
    public static long getDirSize(File dir) {
        long length;
        long total = 0;
        File[] listFiles = dir.listFiles();
        if (listFiles == null) {
            return 0;
        }
        for (File file : listFiles) {
            if (file.isDirectory()) {
                length = getDirSize(file) + total;
            } else {
                length = file.length() + total;
            }
            total = length;
        }
        return total;
    }
}
