/*
 * Gathers facts about the running process and device for crash reports: whether the app is in the
 * foreground, an ANR error state, the process name and role, memory statistics written into a JSON
 * object, and two static values read by reflection from a class named after the package. The
 * process name, the upload-service suffix, the config class and its fields are kept in static
 * fields after the first lookup. getProcessName feeds isMainProcess and isUploadProcess.
 * appendMemoryInfo calls three helpers, and each adds one nested object.
 */
package com.bytedance.tea.crash.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.tea.crash.upload.CrashUploadService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * Helpers for the current process's state, memory statistics and build config values.
 */
public final class ProcessInfoUtils {
    /**
     * Set by loadConfigClass; stays null when the class could not be loaded.
     */
    private static Class<?> configClass;
    /**
     * Set after the first load attempt so a missing class is not searched for again.
     */
    private static boolean configClassLookedUp;
    /**
     * Cached reflective fields, filled on the first successful lookup; while a field is missing,
     * the lookup is repeated on each call.
     */
    private static Field stringConfigField;
    private static Field intConfigField;
    /**
     * An empty value counts as unset, so getProcessName looks the name up again.
     */
    private static String cachedProcessName = null;
    /**
     * Filled once by isUploadProcess, either from the manifest or with a decoded fallback.
     */
    private static String cachedServiceSuffix = null;

    /**
     * Below API 21 it compares the package of the top task's top activity. From 21 on, it stops at
     * the first process with foreground importance and compares only that process's first package.
     * Any exception gives false.
     */
    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
            if (am == null) {
                return false;
            }

            if (Build.VERSION.SDK_INT < 21) {
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                if (taskList != null && !taskList.isEmpty()) {
                    ComponentName componentName = taskList.get(0).topActivity;
                    if (componentName != null && packageName.equals(componentName.getPackageName())) {
                        return true;
                    }
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
                if (processList != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processList) {
                        if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            // Returns at the first foreground process even when that process
                            // belongs to another package.
                            return packageName.equals(process.pkgList[0]);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // ignored
        }
        return false;
    }

    @Nullable
    public static ActivityManager.ProcessErrorStateInfo findErrorState(Context context, int trim) {
        final ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(""));

        if (am == null) {
            return null;
        }

        for (int i = 0; i < trim; ++i) {
            SystemClock.sleep(200);
            final List<ActivityManager.ProcessErrorStateInfo> stateList = am.getProcessesInErrorState();

            if (stateList != null) {
                for (ActivityManager.ProcessErrorStateInfo info : stateList) {
                    // Entries in any other error condition are skipped, so only ANR states are
                    // returned.
                    if (info.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        continue;
                    }
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * A name containing a decoded marker is rejected first. Otherwise the process counts as main
     * when its name equals the package name or the application's process name from the manifest.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);

        if (processName != null && processName.contains(StringDecoder.decode(""))) {
            return false;
        }

        if (processName != null && processName.equals(context.getPackageName())) {
            return true;
        }

        if (processName != null && processName.equals(context.getApplicationInfo().processName)) {
            return true;
        }

        return false;
    }

    /**
     * Takes the suffix once from CrashUploadService's manifest process name, from the last
     * occurrence of a decoded marker to the end, then checks whether this process's name ends with
     * it. If the marker is absent or the lookup throws, a decoded fallback suffix is cached, and
     * the lookup is not retried.
     */
    public static boolean isUploadProcess(Context context) {
        String processName = getProcessName(context);

        if (cachedServiceSuffix == null) {
            try {
                ComponentName name = new ComponentName(context, CrashUploadService.class);
                PackageManager pm = context.getPackageManager();
                ServiceInfo info = pm.getServiceInfo(name, PackageManager.MATCH_DEFAULT_ONLY);
                String serviceProcessName = info.processName;
                cachedServiceSuffix = serviceProcessName.substring(
                        serviceProcessName.lastIndexOf(StringDecoder.decode("")));
            } catch (Throwable t) {
                t.printStackTrace();
                cachedServiceSuffix = StringDecoder.decode("");
            }
        }

        return (processName != null && processName.endsWith(cachedServiceSuffix));
    }

    @Nullable
    public static String getProcessName(Context context) {
        String processName = cachedProcessName;

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            int pid = android.os.Process.myPid();
            final ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
                // A null list throws here; the catch logs the error and the file fallback runs.
                for (ActivityManager.RunningAppProcessInfo info : infoList) {
                    if (info.pid == pid) {
                        cachedProcessName = info.processName;
                        return cachedProcessName;
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logError(e);
        }

        // Not found through the ActivityManager, fall back to reading it from a file.
        cachedProcessName = readProcessNameFromFile();
        return cachedProcessName == null ? "" : cachedProcessName;
    }

    @Nullable
    private static String readProcessNameFromFile() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(StringDecoder.decode("") + android.os.Process.myPid() + StringDecoder.decode("")),
                    StringDecoder.decode("")
            ));

            StringBuilder processName = new StringBuilder();
            int c;
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable e) {
            // ignored
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return null;
    }

    /**
     * Adds debug memory first, then system memory when the ActivityManager exists, then heap. One
     * catch wraps all three, so an exception in an earlier helper skips the later ones.
     */
    public static void appendMemoryInfo(@NonNull Context context, @NonNull JSONObject custom) {
        try {
            appendDebugMemoryInfo(custom);

            final ActivityManager am = (ActivityManager) context
                    .getSystemService(StringDecoder.decode(""));

            if (am != null) {
                appendSystemMemoryInfo(custom, am);
            }

            // Called even when am is null; the helper then leaves out the memory-class entries.
            appendHeapInfo(custom, am);
        } catch (Throwable t) {
            // ignored
        }
    }

    /**
     * Native heap and Runtime values are in bytes as the APIs return them; the two memory classes
     * are in megabytes.
     */
    private static void appendHeapInfo(@NonNull JSONObject custom, ActivityManager am) throws JSONException {
        JSONObject heap = new JSONObject();

        heap.put(StringDecoder.decode(""), Debug.getNativeHeapSize());
        heap.put(StringDecoder.decode(""), Debug.getNativeHeapAllocatedSize());
        heap.put(StringDecoder.decode(""), Debug.getNativeHeapFreeSize());

        final Runtime runtime = Runtime.getRuntime();

        heap.put(StringDecoder.decode(""), runtime.maxMemory());
        heap.put(StringDecoder.decode(""), runtime.freeMemory());
        heap.put(StringDecoder.decode(""), runtime.totalMemory());

        if (am != null) {
            heap.put(StringDecoder.decode(""), am.getMemoryClass());
            heap.put(StringDecoder.decode(""), am.getLargeMemoryClass());
        }

        custom.put(StringDecoder.decode(""), heap);
    }

    private static void appendSystemMemoryInfo(@NonNull JSONObject custom, ActivityManager am) throws JSONException {
        JSONObject sys = new JSONObject();

        // getMemoryInfo fills the passed object in place; total memory is taken through
        // ActivityMemoryUtils.
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        sys.put(StringDecoder.decode(""), info.availMem);
        sys.put(StringDecoder.decode(""), info.lowMemory);
        sys.put(StringDecoder.decode(""), info.threshold);
        sys.put(StringDecoder.decode(""), ActivityMemoryUtils.getTotalMem(info));

        custom.put(StringDecoder.decode(""), sys);
    }

    /**
     * Debug.MemoryInfo reports kilobytes. Entries wrapped in kbToBytes are stored in bytes, and
     * the rest are stored as the API or MemoryInfoUtils returns them.
     */
    private static void appendDebugMemoryInfo(@NonNull JSONObject custom) throws JSONException {
        final Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        JSONObject dbg = new JSONObject();

        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.dalvikPrivateDirty));
        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.dalvikPss));
        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.dalvikSharedDirty));

        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.nativePrivateDirty));
        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.nativePss));
        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.nativeSharedDirty));

        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.otherPrivateDirty));
        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.otherPss));
        dbg.put(StringDecoder.decode(""), memInfo.otherSharedDirty);

        dbg.put(StringDecoder.decode(""), MemoryInfoUtils.getTotalPrivateClean(memInfo));

        dbg.put(StringDecoder.decode(""), memInfo.getTotalPrivateDirty());
        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.getTotalPss()));

        dbg.put(StringDecoder.decode(""), MemoryInfoUtils.getTotalSharedClean(memInfo));

        dbg.put(StringDecoder.decode(""), kbToBytes(memInfo.getTotalSharedDirty()));

        dbg.put(StringDecoder.decode(""), kbToBytes(MemoryInfoUtils.getTotalSwappablePss(memInfo)));

        custom.put(StringDecoder.decode(""), dbg);
    }

    /**
     * Negative counts are clamped to zero, and 2048 KB becomes 2,097,152 bytes. Multiplying as
     * long keeps large values from overflowing int.
     */
    private static long kbToBytes(int kilobytes) {
        return kilobytes >= 0 ? 1024L * (long) kilobytes : 0L;
    }

    /**
     * Reads a static String field by reflection from the config class and caches the Field. It
     * returns an empty string when the class, the field or the read is unavailable; a value of
     * another type fails the cast inside the catch.
     */
    @NonNull
    public static String getStringConfigValue(Context context) {
        Class configClass = loadConfigClass(context);
        if (stringConfigField == null && configClass != null) {
            try {
                stringConfigField = configClass.getDeclaredField(StringDecoder.decode(""));
            } catch (NoSuchFieldException ignored) {
            }
        }
        if (stringConfigField != null) {
            try {
                return (String) stringConfigField.get(null);
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    /**
     * Same lookup for an int-valued field; -1 means the class, field or read was unavailable.
     */
    public static int getIntConfigValue(Context context) {
        Class configClass = loadConfigClass(context);
        if (intConfigField == null && configClass != null) {
            try {
                intConfigField = configClass.getDeclaredField(StringDecoder.decode(""));
            } catch (NoSuchFieldException ignored) {
            }
        }
        if (intConfigField != null) {
            try {
                return (Integer) intConfigField.get(null);
            } catch (Throwable ignored) {
            }
        }
        return -1;
    }

    @Nullable
    private static Class<?> loadConfigClass(Context context) {
        if (configClass == null && !configClassLookedUp) {
            try {
                configClass = Class.forName(context.getPackageName() + StringDecoder.decode(""));
            } catch (ClassNotFoundException ignored) {
            }
            configClassLookedUp = true;
        }
        return configClass;
    }
}
