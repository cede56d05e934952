/*
 * Collects device and app facts: build and OS strings, total memory, screen density and
 * resolution, a locale tag, this app's version code and name, and system-app and compatibility
 * checks. Total memory comes from ActivityManager on API 16 and later or from the first line of a
 * file on older releases. Positive results are kept in a static map, so later calls and
 * preloadTotalMemory share one lookup. Display values come from getDisplayMetrics on the
 * ServiceLocator context. Most failures are logged through SdkLog and turned into fallback values
 * (0, 1, null or an empty string) instead of being thrown.
 */
package com.huawei.updatesdk.sdk.deviceinfo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.updatesdk.sdk.base.log.core.impl.SdkLog;
import com.huawei.updatesdk.sdk.base.util.compat.DeviceCompat;
import com.huawei.updatesdk.sdk.service.core.ServiceLocator;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {
    /**
     * Static and shared by every caller; it holds only the total-memory entry, under a decoded
     * key.
     */
    private static Map<String, Object> cache = new HashMap();

    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    /**
     * Calling this early fills the cache, so later getTotalMemory calls skip the system lookup.
     */
    public static void preloadTotalMemory(Context context) {
        getTotalMemory(context);
    }

    public static long getTotalMemory(Context context) {
        long totalMemory;
        // A cached value is returned without asking the system again.
        Long cached = (Long) cache.get(StringDecoder.decode(""));
        if (cached != null) {
            totalMemory = cached.longValue();
        } else {
            // MemoryInfo.totalMem exists only from API 16, so older releases read the value from a
            // file instead.
            if (Build.VERSION.SDK_INT >= 16) {
                totalMemory = getMemoryFromActivityManager(context);
            } else {
                totalMemory = readMemInfoTotal(context);
            }
            // Zero means the lookup failed, so it is not cached and the next call tries again.
            if (totalMemory > 0) {
                cache.put(StringDecoder.decode(""), Long.valueOf(totalMemory));
            }
        }
        // Every call logs the value, whether it came from the cache or from a fresh lookup.
        SdkLog.info(StringDecoder.decode(""), StringDecoder.decode("") + totalMemory);
        return totalMemory;
    }

    public static String getDensityDpi() {
        String str;
        DisplayMetrics displayMetrics = getDisplayMetrics(ServiceLocator.getInstance().getContext());
        // When no display metrics are available the result is an empty string, not null; for
        // example densityDpi 480 gives "480".
        if (displayMetrics != null) {
            str = String.valueOf(displayMetrics.densityDpi);
        } else {
            str = "";
        }
        return str;
    }

    public static int getVersionCode(Context context) {
        try {
            // The version code is turned into text and parsed back to an int; a missing package or
            // parse failure yields 1.
            return Integer.parseInt("" + context.getPackageManager().getPackageInfo(context.getPackageName(), 16).versionCode);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return 1;
        }
    }

    public static String getLocaleTag() {
        String country;
        Locale locale;
        String script = "";
        country = StringDecoder.decode("");
        String language = StringDecoder.decode("");
        locale = Locale.getDefault();
        // If there is no default locale, language and country keep their decoded defaults and the
        // script stays empty.
        if (locale != null) {
            language = locale.getLanguage();
            // Locale.getScript only exists from API 21, so older releases never include a script
            // part.
            if (Build.VERSION.SDK_INT >= 21) {
                script = locale.getScript();
            }
            country = locale.getCountry();
        }
        // Without a script the tag is language and country joined by one separator; with one, all
        // three parts are joined by separators.
        if (TextUtils.isEmpty(script)) {
            return language + StringDecoder.decode("") + country;
        }
        return language + StringDecoder.decode("") + script + StringDecoder.decode("") + country;
    }

    public static String getScreenResolution() {
        String resolution = "";
        DisplayMetrics displayMetrics = getDisplayMetrics(ServiceLocator.getInstance().getContext());
        if (displayMetrics != null) {
            String width = String.valueOf(displayMetrics.widthPixels);
            String height = String.valueOf(displayMetrics.heightPixels);
            // The result is width, a decoded separator and height; it stays an empty string when
            // no metrics are available.
            resolution = width + StringDecoder.decode("") + height;
        }
        return resolution;
    }

    public static String getVersionName(Context context) {
        try {
            // Returns null only when the app's own package is not found.
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 16).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Keeps the version name up to, but not including, its third dot. For "1.2.3.4.5", the loop
     * stops with dots=3 and index=6, the step back gives 5, and the result is "1.2.3". For
     * "1.2.3", fewer than three dots are found, so the whole name is kept.
     */
    public static String getShortVersionName(Context context) {
        String versionName = getVersionName(context);
        if (versionName != null) {
            int index = 0;
            int dots = 0;
            while (true) {
                if (index >= versionName.length() || dots >= 3) {
                    break;
                }
                if (versionName.charAt(index) == '.') {
                    dots++;
                }
                index++;
            }
            // The loop has already moved index past the third dot, so stepping back once drops
            // that dot from the substring.
            if (3 == dots) {
                index--;
            }
            return versionName.substring(0, index);
        }
        return versionName;
    }

    public static boolean isCompatible() {
        // Without a ServiceLocator instance there is no context to check, so the device counts as
        // not compatible.
        if (ServiceLocator.getInstance() == null) {
            return false;
        }
        return DeviceCompat.isCompatible(ServiceLocator.getInstance().getContext());
    }

    @SuppressLint({"NewApi"})
    private static long getMemoryFromActivityManager(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes; any exception here is logged and reported as 0, which
            // getTotalMemory does not cache.
            return memoryInfo.totalMem;
        } catch (Exception e) {
            SdkLog.error(StringDecoder.decode(""), e.getMessage());
            return 0;
        }
    }

    public static boolean isSystemApp() {
        int flags;
        PackageManager packageManager = ServiceLocator.getInstance().getContext().getPackageManager();
        String firstPackage = StringDecoder.decode("");
        String secondPackage = StringDecoder.decode("");
        String thirdPackage = StringDecoder.decode("");
        // All three packages must exist; a missing first or second package ends in false just as a
        // missing third one does.
        try {
            packageManager.getPackageInfo(firstPackage, 16);
            packageManager.getPackageInfo(secondPackage, 16);
            // Only the third package's flags decide the result.
            flags = packageManager.getPackageInfo(thirdPackage, 16).applicationInfo.flags;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.error(StringDecoder.decode(""), e.getMessage());
            return false;
        }
        // 1 is ApplicationInfo.FLAG_SYSTEM
        if ((flags & 1) != 0) {
            return true;
        }
        return false;
    }

    public static int getReflectedInt() {
        String tag;
        StringBuilder sb;
        String detail;
        try {
            Class<?> cls = Class.forName(StringDecoder.decode(""));
            // The method is looked up with no parameters and invoked with the Class object as
            // receiver; it must return an Integer.
            return ((Integer) cls.getMethod(StringDecoder.decode("")).invoke(cls)).intValue();
        } catch (IllegalArgumentException e) {
            tag = StringDecoder.decode("");
            sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            detail = e.toString();
        } catch (ClassNotFoundException e) {
            tag = StringDecoder.decode("");
            sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            detail = e.toString();
        } catch (NoSuchMethodException e) {
            tag = StringDecoder.decode("");
            sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            detail = e.toString();
        } catch (InvocationTargetException e) {
            tag = StringDecoder.decode("");
            sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            detail = e.toString();
        } catch (IllegalAccessException e) {
            tag = StringDecoder.decode("");
            sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            detail = e.toString();
        }
        // Each of the five reflection failures leaves a tag, a message prefix and the exception
        // text, which are logged together before returning 0.
        sb.append(detail);
        SdkLog.error(tag, sb.toString());
        return 0;
    }

    private static long readMemInfoTotal(Context context) {
        long total = 0;
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            String path = StringDecoder.decode("");
            fileInputStream = new FileInputStream(path);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, StringDecoder.decode("")));
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                // Only the first line is used: it is split with a decoded separator and its second
                // token is parsed as a number.
                total = Long.parseLong(readLine.split(StringDecoder.decode(""))[1]);
            }
        } catch (NumberFormatException e) {
            SdkLog.error(StringDecoder.decode(""), e.getMessage());
        } catch (UnsupportedEncodingException e) {
            SdkLog.error(StringDecoder.decode(""), e.getMessage());
        } catch (FileNotFoundException e) {
            SdkLog.error(StringDecoder.decode(""), e.getMessage());
        } catch (IOException e) {
            SdkLog.error(StringDecoder.decode(""), e.getMessage());
        } catch (Throwable t) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    SdkLog.error(StringDecoder.decode(""), e.getMessage());
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    SdkLog.error(StringDecoder.decode(""), e.getMessage());
                }
            }
            throw t;
        }
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                SdkLog.error(StringDecoder.decode(""), e.getMessage());
            }
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                SdkLog.error(StringDecoder.decode(""), e.getMessage());
            }
        }
        // The parsed value is scaled by 1024; a token of 2048 gives 2097152, and any caught
        // failure leaves total at 0.
        return 1024 * total;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        Display defaultDisplay;
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        // Null is returned when either the window manager or its default display is missing;
        // callers then fall back to an empty string.
        if (windowManager != null && (defaultDisplay = windowManager.getDefaultDisplay()) != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            return displayMetrics;
        }
        return null;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE.trim();
    }
}
