/*
 * Finds the current process's name and classifies the process by comparing that name with the
 * package name and with fixed suffix and substring markers. The name is looked up first from
 * ActivityManager's running-process list by pid, then from a per-pid file. A non-empty result is
 * kept in a static field for later calls.
 */
package com.bytedance.sdk.adnet.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import com.hunting.matrix_callershow.StringDecoder;

public class ProcessUtils {

    /**
     * Cached name; it is written without synchronization, so concurrent first calls may each do
     * the lookup.
     */
    private static String processName;

    public static boolean isSecondaryProcess(Context context) {
        String processName = getProcessName(context);
        if (processName == null) {
            return false;
        }

        // The process counts as secondary if its name ends with either marker; an unknown name is
        // treated as not secondary.
        if (processName.endsWith(StringDecoder.decode("")) || processName.endsWith(StringDecoder.decode(""))) {
            return true;
        }

        return false;
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A name containing the marker is never main, even when it matches the package name.
        if (processName != null && processName.contains(StringDecoder.decode(""))) {
            return false;
        }
        // Otherwise the name must equal the package name exactly.
        if (processName != null && processName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static String getProcessName(Context context) {
        // A null or empty cache triggers a lookup, and a null fallback result is stored as null,
        // so the next call retries.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(StringDecoder.decode(""));
            // A missing service or a null process list throws inside the try and falls through to
            // the file read.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    return processName;
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Reached when no running process matches the pid or the lookup threw.
        processName = readProcessNameFromFile();

        return processName;
    }

    // Fallback: reads the process name from a per-pid file, stopping at the first zero byte.
    private static String readProcessNameFromFile() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(StringDecoder.decode("") + android.os.Process.myPid()
                            + StringDecoder.decode("")), StringDecoder.decode("")));
            StringBuilder processName = new StringBuilder();
            int ch;
            // read() returns -1 at end of stream and 0 at a zero byte, so the loop stops at
            // either.
            while ((ch = reader.read()) > 0) {
                processName.append((char) ch);
            }
            return processName.toString();
        } catch (Throwable t) {
            // Any failure to open or read the file gives null.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ingore) {
                }
            }
        }
    }
}
