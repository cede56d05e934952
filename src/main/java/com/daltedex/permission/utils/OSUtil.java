/*
 * Answers device questions for the permission code: which window type an overlay or toast view
 * should use, and whether the running phone matches a given ROM, vendor, model or Android API
 * level. Most checks compare Build.MODEL, Build.MANUFACTURER or Build.VERSION fields against
 * decoded strings, some ask PackageUtil whether a package is installed, and some read system
 * properties through reflection or by running a shell command. getProperToastType,
 * getProperTakeoverToastType, getOSName and check compute their answer on the first call and keep
 * it in static fields, so later calls return the stored value without reading the device again.
 * isMiui and getMiuiVersionName pass through to com.daltedex.dialer.base.OSUtil.
 */
package com.daltedex.permission.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every member is static, so the cached fields below are shared by all callers in the process.
 */
public class OSUtil {
    private static final String TAG = StringDecoder.decode("");

    public static final String VERSION_NAME_MIUI_V5 = StringDecoder.decode("");
    public static final String VERSION_NAME_MIUI_V6 = StringDecoder.decode("");
    public static final String VERSION_NAME_MIUI_V7 = StringDecoder.decode("");
    public static final String VERSION_NAME_MIUI_V8 = StringDecoder.decode("");
    public static final String VERSION_NAME_MIUI_V9 = StringDecoder.decode("");
    public static final String VERSION_NAME_MIUI_V10 = StringDecoder.decode("");
    public static final String VERSION_NAME_MIUI_V11 = StringDecoder.decode("");
    public static final String VERSION_NAME_MIUI_V12 = StringDecoder.decode("");

    public static final String KEY_VERSION_OPPO = StringDecoder.decode("");
    public static final String ROM_FLYME = StringDecoder.decode("");
    public static final String ROM_OPPO = StringDecoder.decode("");

    public static final int VERSION_TYPE_MIUI_NONE = 0;
    public static final int VERSION_TYPE_MIUI_V5 = 1;
    public static final int VERSION_TYPE_MIUI_V6 = 2;

    public static final String KEY_IS_PHONE_SYSTEM_OPEN_PERMISSION_WILL_BE_KILLED =StringDecoder.decode("");

    /**
     * Cached window type for getProperToastType; -1 marks "not computed", and because every
     * WindowManager type it can hold is positive, the <= 0 test detects the unset state.
     */
    private static int sType = -1;
    /**
     * Same sentinel scheme as sType, but for getProperTakeoverToastType, so the two answers are
     * cached independently.
     */
    private static int sTakeoverToastType = -1;
    /**
     * Null until getOSName runs once; an empty string is also a cached answer (nothing found) and
     * is not recomputed.
     */
    private static String sOSName;
    private static String MIUI_PREFIX = StringDecoder.decode("");
    /**
     * Chooses the window type once. On API 26 and up it must be TYPE_APPLICATION_OVERLAY, since
     * the platform rejects the older overlay types for apps there. Below that, the listed ROM and
     * vendor cases get TYPE_TOAST and every other device gets TYPE_SYSTEM_ERROR.
     */
    public static  int getProperToastType() {
        TLog.e(TAG, StringDecoder.decode(""), Build.MANUFACTURER, Build.MODEL);
        if (sType <= 0) {
            // The second test inside the lock stops two threads that both saw the unset value from
            // computing it twice. The outer test skips locking once a value is stored.
            synchronized (OSUtil.class) {
                if (sType <= 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else if ((OSUtil.isMiui() && !OSUtil.isMiuiV5()) || Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode("")) ||
                            (Build.MANUFACTURER.equals(OSUtil.ROM_OPPO) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)) {
                        // Reached when isMiui is true but the version name is not the V5 one, when
                        // the manufacturer matches a decoded name ignoring case, or when the
                        // manufacturer equals ROM_OPPO exactly (case-sensitive) on API 20 or
                        // higher.
                        sType = WindowManager.LayoutParams.TYPE_TOAST;
                    } else {
                        sType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                }
            }
        }
        return sType;
    }

    /**
     * Applies the same rules as getProperToastType with the same double-checked locking, but
     * stores the result in sTakeoverToastType.
     */
    public static int getProperTakeoverToastType() {
        if (sTakeoverToastType <= 0) {
            synchronized (OSUtil.class) {
                if (sTakeoverToastType <= 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sTakeoverToastType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else if ((OSUtil.isMiui() && !OSUtil.isMiuiV5()) || Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode("")) ||
                            (Build.MANUFACTURER.equals(OSUtil.ROM_OPPO) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)) {
                        sTakeoverToastType = WindowManager.LayoutParams.TYPE_TOAST;
                    } else {
                        sTakeoverToastType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                }
            }
        }
        return sTakeoverToastType;
    }

    public static boolean isMiui() {
        return com.daltedex.dialer.base.OSUtil.isMiui();
    }

    public static boolean isHuawei() {
        // Identifies the vendor by whether PackageUtil reports a decoded package as installed, not
        // by Build.MANUFACTURER.
        return PackageUtil.isPackageInstalled(StringDecoder.decode(""));
    }

    public static boolean isSamsung() {
        // Passes PackageUtil's own package-name constant, so what counts as a match depends on
        // that constant and on isPackageInstalled.
        return PackageUtil.isPackageInstalled(PackageUtil.SAMSUNG_PERMISSION_SETTINGS_PACKAGE_NAMES);
    }

    public static boolean isZTE() {
        return PackageUtil.isPackageInstalled(PackageUtil.ZTE_SETTINGS_PACKAGE_NAMES);
    }

    /**
     * Builds the OS name once and caches it. When isMiui is true it combines MIUI_PREFIX, a
     * decoded separator and the digits part of Build.VERSION.INCREMENTAL. Otherwise it asks a
     * system property through reflection, falling back to an empty string.
     */
    public static String getOSName() {
        if (sOSName == null) {
            synchronized(OSUtil.class) {
                if (sOSName == null) {
                    String osVersion = "";
                    if (isMiui()) {
                        String version = Build.VERSION.INCREMENTAL;
                        if (!TextUtils.isEmpty(version)) {
                            // Skips leading non-digit characters. For an incremental value like
                            // "V12.5.1", i stops at index 1 and the kept text is "12.5.1". If
                            // there is no digit, i reaches the length and substring returns an
                            // empty string.
                            int i = 0;
                            for (; i < version.length(); i++) {
                                char index = version.charAt(i);
                                if ('0' <= index && index <= '9') {
                                    break;
                                }
                            }
                            version = version.substring(i);
                        }
                        osVersion = MIUI_PREFIX + StringDecoder.decode("") + version;
                    } else {
                        try {
                            // Looks up a class by decoded name and its static method that takes
                            // one String, then invokes it with a null receiver and a decoded
                            // property key.
                            Class<?> systemProperty = Class.forName(StringDecoder.decode(""));
                            Method getMethod = systemProperty.getMethod(StringDecoder.decode(""), String.class);
                            Object version = getMethod.invoke(null, StringDecoder.decode(""));
                            // Only a String result is used; the instanceof test also rejects null,
                            // so any other outcome leaves osVersion empty.
                            osVersion = (version != null && version instanceof String) ? (String) version : osVersion;
                        } catch (ClassNotFoundException e) {
                        } catch (NoSuchMethodException e) {
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    }
                    // Reflection failures are swallowed above, so a failed lookup caches the empty
                    // string and is never retried.
                    sOSName = osVersion;
                }
            }
        }
        TLog.e(OSUtil.class, StringDecoder.decode(""), sOSName);
        return sOSName;
    }

    /**
     * Reads a public static boolean field from a class found by decoded name, and logs the names
     * of all public fields of that class. A missing class or field, or denied access, leaves the
     * result false. Nothing is cached, so the reflection runs on every call.
     */
    public static boolean isHongMi() {
        boolean isHongMi = false;
        try {
            Class<?> miuiClass = Class.forName(StringDecoder.decode(""));
            Field declaredField = miuiClass.getField(StringDecoder.decode(""));
            isHongMi = declaredField.getBoolean(null);

            Field[] fields = miuiClass.getFields();
            for (Field field : fields) {
                TLog.d(TAG, StringDecoder.decode("") + field.getName());
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        TLog.d(TAG, StringDecoder.decode("") + isHongMi);
        return isHongMi;
    }

    public static boolean isMiuiV5() {
        // isMiui is tested first, so on other ROMs the version name is never fetched. The name is
        // compared ignoring case; equalsIgnoreCase returns false for a null name rather than
        // throwing.
        return isMiui() && VERSION_NAME_MIUI_V5.equalsIgnoreCase(getMiuiVersionName());
    }

    public static boolean isMiuiV6() {
        return isMiui() && VERSION_NAME_MIUI_V6.equalsIgnoreCase(getMiuiVersionName());
    }

    public static boolean isMiuiV7() {
        return isMiui() && VERSION_NAME_MIUI_V7.equalsIgnoreCase(getMiuiVersionName());
    }

    public static boolean isMiuiV8() {
        return isMiui() && VERSION_NAME_MIUI_V8.equalsIgnoreCase(getMiuiVersionName());
    }

    public static boolean isMiuiV9() {
        return isMiui() && VERSION_NAME_MIUI_V9.equalsIgnoreCase(getMiuiVersionName());
    }

    public static boolean isMiuiV10() {
        return isMiui() && VERSION_NAME_MIUI_V10.equalsIgnoreCase(getMiuiVersionName());
    }

    public static boolean isMiuiV11() {
        // Accepts either the V11 or the V12 name, so a device for which isMiuiV12 is true also
        // gets true here.
        return isMiui() && (VERSION_NAME_MIUI_V11.equalsIgnoreCase(getMiuiVersionName()) || VERSION_NAME_MIUI_V12.equalsIgnoreCase(getMiuiVersionName()));
    }

    public static boolean isMiuiV12() {
        return isMiui() && VERSION_NAME_MIUI_V12.equalsIgnoreCase(getMiuiVersionName());
    }

    /**
     * Maps the version name to VERSION_TYPE_MIUI_V5 (1) or VERSION_TYPE_MIUI_V6 (2), and any other
     * name, including null, to VERSION_TYPE_MIUI_NONE (0). Unlike the isMiuiV* checks, it does not
     * call isMiui first.
     */
    public static int getMiuiVersionType() {
        String version = getMiuiVersionName();
        if (VERSION_NAME_MIUI_V5.equalsIgnoreCase(version)) {
            return VERSION_TYPE_MIUI_V5;
        } else if (VERSION_NAME_MIUI_V6.equalsIgnoreCase(version)) {
            return VERSION_TYPE_MIUI_V6;
        } else {
            return VERSION_TYPE_MIUI_NONE;
        }
    }

    private static String getMiuiVersionName() {
        return com.daltedex.dialer.base.OSUtil.getMiuiVersionName();
    }

    /**
     * Reads a system property by reflection and returns true only when the result is a non-empty
     * String. Any exception, such as a missing class or method, yields false.
     */
    public static boolean isAliYunOs() {
        try {
            Class<?> systemProperty = Class.forName(StringDecoder.decode(""));
            Method getMethod = systemProperty.getMethod(StringDecoder.decode(""), String.class);
            Object version = getMethod.invoke(null, StringDecoder.decode(""));
            return version != null && version instanceof String && !TextUtils.isEmpty((String) version);
        } catch (Exception e){

        }
        return false;

    }

    /**
     * Needs the permission-settings package first. It then removes every occurrence of a decoded
     * substring from Build.VERSION.RELEASE and parses the rest as an integer. Remainders of
     * 500–599 or 50–59 qualify: "501" or "51" gives true, "60" gives false, and text that won't
     * parse gives false.
     */
    public static boolean isSamsung5() {
        if (PackageUtil.isPackageInstalled(PackageUtil.SAMSUNG_PERMISSION_SETTINGS_PACKAGE_NAMES)) {
            int systemVersion = 0;
            try {
                String versionName = Build.VERSION.RELEASE.replace(StringDecoder.decode(""),"");
                systemVersion = Integer.valueOf(versionName);
            } catch (NumberFormatException e) {
                return false;
            }
            if ((systemVersion >= 500 && systemVersion < 600) || systemVersion >= 50 && systemVersion < 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the part of RELEASE before the first decoded marker (the whole string if the marker is
     * absent) and parses it. For example a remainder "6" gives 6, which passes when isSamsung is
     * true, while "10" fails the range. A parse failure returns false before the package lookup
     * runs.
     */
    public static boolean isSamsung6() {
        String systemName = Build.VERSION.RELEASE;
        int systemVersion = 0;
        try {
            if (systemName.contains(StringDecoder.decode(""))) {
                systemName = systemName.substring(0, systemName.indexOf(StringDecoder.decode("")));
            }
            systemVersion = Integer.valueOf(systemName);
        } catch (NumberFormatException e) {
            return false;
        }
        return isSamsung() && systemVersion >= 6 && systemVersion < 7;
    }

    /**
     * Same parsing as isSamsung6, with the accepted range 7 up to but not including 8.
     */
    public static boolean isSamsung7() {
        String systemName = Build.VERSION.RELEASE;
        int systemVersion = 0;
        try {
            if (systemName.contains(StringDecoder.decode(""))) {
                systemName = systemName.substring(0, systemName.indexOf(StringDecoder.decode("")));
            }
            systemVersion = Integer.valueOf(systemName);
            TLog.i(TAG, " " + systemVersion);
        } catch (NumberFormatException e) {
            return false;
        }
        return isSamsung() && systemVersion >= 7 && systemVersion < 8;
    }

    /**
     * Same parsing again, range 8 up to but not including 9. This one has no package or vendor
     * test, so any device whose leading version number is 8 matches.
     */
    public static boolean isSamsung8() {
        String systemName = Build.VERSION.RELEASE;
        int systemVersion = 0;
        try {
            if (systemName.contains(StringDecoder.decode(""))) {
                systemName = systemName.substring(0, systemName.indexOf(StringDecoder.decode("")));
            }
            systemVersion = Integer.valueOf(systemName);
        } catch (NumberFormatException e) {
            return false;
        }
        return systemVersion >= 8 && systemVersion < 9;
    }

    public static boolean isSamsungNote3KitKat(){
        // Manufacturer is compared ignoring case and the model must match exactly; the API level
        // must be exactly 19.
        return (StringDecoder.decode("")).equalsIgnoreCase(Build.MANUFACTURER) && StringDecoder.decode("").equals(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSamsungN9100() {
        return (StringDecoder.decode("")).equalsIgnoreCase(Build.MANUFACTURER) && StringDecoder.decode("").equals(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    public static boolean isNubioNx569H(){
        return  StringDecoder.decode("").equals(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    public static boolean isJianGuoPro2s(){
        // Unlike most model checks here, this uses exact equality rather than contains, combined
        // with API 27.
        return  StringDecoder.decode("").equals(Build.MODEL) && Build.VERSION.SDK_INT == 27;//android8.1
    }

    public static boolean isVivo() {
        return PackageUtil.isPackageInstalled(StringDecoder.decode(""));
    }

    public static boolean isVivoSDKManual() {
        // Together with isVivoSDK23 and isVivoAuto, this splits vendor devices by API level: below
        // 23, exactly 23, above 23. Each such device falls in exactly one of the three.
        return isVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isVivoAuto() {
        return isVivo() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    public static boolean isVivoSDK23() {
        return isVivo() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    public static boolean isVivoX20Android7() {
        // All three conditions are needed: vendor package present, model containing the decoded
        // text, and API exactly 25.
        return isVivo() && Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 25;//android7.1.1
    }

    public static boolean isVivoX9iAndroid7() {
        return isVivo() && Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 25;//android7.1.1
    }

    public static boolean isOppo() {
        return check(ROM_OPPO);
    }

    private static String sName;
    private static String sVersion;
    /**
     * Works out the ROM name once and then compares the cached name with rom. The order is: a
     * non-empty property read by getProp means ROM_OPPO. Otherwise a decoded marker in the
     * upper-cased Build.DISPLAY means ROM_FLYME. Otherwise the upper-cased manufacturer is used.
     * sVersion is set as a side effect.
     */
    public static boolean check(String rom) {
        // After the first call the decision is fixed, whatever rom later calls pass; only the
        // comparison is repeated.
        if (sName != null) {
            return sName.equals(rom);
        }

        // getProp starts a process, so this costly step happens only on the first call. A null
        // result from a failure falls through to the Build.DISPLAY test.
        sVersion = getProp(KEY_VERSION_OPPO);
        if (!TextUtils.isEmpty(sVersion)) {
            sName = ROM_OPPO;
        } else {
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains(ROM_FLYME)) {
                sName = ROM_FLYME;
            } else {
                sVersion = StringDecoder.decode("");
                // Because the fallback name is upper-cased and compared with equals, a caller of
                // check must pass an upper-case manufacturer name to get a match.
                sName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return sName.equals(rom);
    }

    /**
     * Runs a shell command formed from a decoded prefix plus property and returns only the first
     * line of its output. It returns null on IOException, and also when the process prints
     * nothing, since readLine returns null at end of stream.
     */
    public static String getProp(String property) {
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec(StringDecoder.decode("") + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            return line;
        } catch (IOException ex) {
            Log.e(TAG, StringDecoder.decode("") + property, ex);
            return null;
        } finally {
            // Closes the reader on paths where an exception happened after it was opened. On the
            // success path it was already closed, and closing a BufferedReader a second time has
            // no effect.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isOppoA57() {
        // A substring test on Build.MODEL only, with no vendor or API check, so longer model names
        // that contain the decoded text match too.
        return Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isOppoA59() {
        return Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isOppoX7Aandroid6(){//android6.0.1
        // Needs both the model substring and API level exactly 23.
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }

    public static boolean isOppo1107() {
        return Build.MODEL.contains(StringDecoder.decode(""));
    }


    public static boolean isOppoA33Android5() {
        return  Build.MODEL.contains(StringDecoder.decode("")) &&  Build.VERSION.SDK_INT == 22;//android5.1.1
    }

    public static boolean isOppoA37Android5() {
        return  Build.MODEL.contains(StringDecoder.decode("")) &&  Build.VERSION.SDK_INT == 22;//android5.1
    }

    public static boolean isOppoR9Tm() {
        return Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isOppoR9m() {
        return Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isOppoR9TmAndroid5() {
        return   Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 22;//android5.1.1
    }

    public static boolean isOppoR11stAndroid7() {
        return   Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 25;//android7.1.1
    }


    public static boolean isXiaoMixAndroid8() {
        // Requires API exactly 26 (O) with the model substring; the two siblings below require 28
        // (P) and 27 (O_MR1).
        return   Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    public static boolean isXiaoMixAndroid8UD() {
        return   Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
    }

    public static boolean isXiaoMixAndroid8SE() {
        return   Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    public static boolean isRedmiNote2SDK21() {
        return  Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isMi4cSDKAndroid7() {
        return  Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isOppoA33m() {
        return Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isHuaweiTAGAL00(){
        // This and the following model checks pair a decoded model substring with one exact API
        // level. Both must hold, so the same model on another release returns false.
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 22;
    }

    public static boolean isHuaweiBND_AL00_SDK24(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }

    public static boolean isHuaweiNXT_TL00_SDK24(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }

    public static boolean isHuaweiBLN_TL10_SDK24(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }

    public static boolean isHuaweiBAC_AL00_SDK24(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }

    public static boolean isHuaweiKIW_AL10_SDK23(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }

    public static boolean isHuaweiPLK_AL10_SDK23(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }

    public static boolean isHuaweiD2_2010(){
        return Build.VERSION.SDK_INT == 19 && Build.MODEL.contains(StringDecoder.decode(""));
    }
    public static boolean isHuaweiChe1_CL20(){
        return Build.VERSION.SDK_INT == 19 && Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isHuaweiAndroid6(){
        // Combines an exact API level with isHuawei, which is a package-install test.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M && isHuawei();
    }
    public static boolean isHuaweiAndroid8(){
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isHuawei();
    }
    public static boolean isHuaweiAndroid9(){
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P && isHuawei();
    }

    public static boolean isHuaweiMLA_AL00_SDK23(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }

    public static boolean isHuaweiCAM_AL00_SDK23(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }

    public static boolean isHuaweiCLT_AL01_SDK28(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 28;
    }

    public static boolean isHuaweiSDK23(){
        // Tests only the API level, not the vendor; the same holds for the sibling SDK checks
        // below it.
        return Build.VERSION.SDK_INT == 23;
    }

    public static boolean isHuaweiSDK24(){
        return Build.VERSION.SDK_INT == 24;
    }
    public static boolean isHuaweiSDK26(){
        return Build.VERSION.SDK_INT == 26;
    }
    public static boolean isHuaweiSDK29(){
        return Build.VERSION.SDK_INT == 29;
    }
    public static boolean isHuaweiSDK27(){
        return Build.VERSION.SDK_INT == 27;
    }
    public static boolean isHuaweiSDK28(){
        return Build.VERSION.SDK_INT == 28;
    }

    public static boolean isHuaweiALP_AL00(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 28;
    }

    public static boolean isHuaweiBLA_AL00(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 27;
    }

    public static boolean isHuaweiSLA_AL00_SDK24(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }

    public static boolean isHuaweiP7_L00_SDK22(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 22;
    }

    public static boolean isHuaweiFRD_AL00(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }

    public static boolean isVivoY85AAndroid8() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 27;
    }

    public static boolean isVivoPBAMAndroid8() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 27;
    }

    public static boolean isXiaoMi5Android6() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }
    public static boolean isXiaoMi5sPlusAndroid7() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }
    public static boolean isXiaoMi5sPlusAndroid8() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 26;
    }
    public static boolean isXiaoMi8SEAndroid8() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 27;
    }

    public static boolean isXiaoMi5S_SDK26() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 26;
    }

    public static boolean isPhoneSystemOpenPermissionWillBeKilled(){
        // True when any one of the four model-and-API checks matches; evaluation stops at the
        // first match.
        return isRedMi3sPlusAndroid6() || isRedMiNote4Android6() || isRedMi4Android6() || isRedMiNote5AAndroid7();
    }

    public static boolean isRedMiNote1SAndroid4(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 19;
    }

    public static boolean isHM1SLTETD(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 19;
    }

    public static boolean isXiaomiAndroid4(){
        // Relies on isMiui rather than a model string, so any device on that ROM running API 19
        // qualifies.
        return isMiui() && Build.VERSION.SDK_INT == 19;
    }


    public static boolean isRedMiNote5AAndroid7() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 25;
    }

    public static boolean isRedMi4Android6() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }

    public static boolean isRedMiNote4Android6() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }

    public static boolean isRedMi3sPlusAndroid6() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 23;
    }

    public static boolean isRedMiNote4XAndroid7() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }

    public static boolean isRedMiNote5Android8() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 27;
    }

    public static boolean isRedMi5PlusAndroid7() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 25;
    }

    public static boolean isMeizuM463CAndroid4() {
        // All three must hold: model substring, an installed decoded package, and API below 21.
        return Build.MODEL.contains(StringDecoder.decode("")) && PackageUtil.isPackageInstalled(StringDecoder.decode(""))
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ;
    }

    public static boolean isMeizuAndroid4() {
        return PackageUtil.isPackageInstalled(StringDecoder.decode(""))
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ;
    }

    public static boolean isXiaomiMiui7Android4() {
        // Combines the V7 version-name check, which already includes isMiui, with API exactly 19.
        return isMiuiV7() && Build.VERSION.SDK_INT == 19;
    }

    public static boolean isXiaomiMiui6Android4() {
        return isMiuiV6() && Build.VERSION.SDK_INT == 19;
    }

    public static boolean isXiaomiMi4cAndroid7() {
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 24;
    }

    public static boolean isXiaomiMiui8NoteProAndroid5() {
        // The cheap model-substring test comes first, so the version-name lookup runs only for
        // matching models.
        return Build.MODEL.contains(StringDecoder.decode("")) && isMiuiV8() && Build.VERSION.SDK_INT == 22;
    }

    public static boolean isGionee() {
        // Matches when Build.MODEL contains either of two decoded substrings; there is no API
        // condition.
        return Build.MODEL.contains(StringDecoder.decode("")) || Build.MODEL.contains(StringDecoder.decode(""));
    }

    public static boolean isAbove23() {
        // Inclusive: API 23 itself returns true, unlike sdk23, which requires exact equality.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAbove22() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isAbove21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    public static boolean isAbove24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }



    public static boolean isOppoA33SDK22(){
        return Build.MODEL.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT == 22;
    }

    /**
     * Implemented by callers of disableEmulator; onExit is invoked at most once per call, and only
     * when an emulator signature is found.
     */
    public interface IDisableEmulatorCallback {
        void onExit();
    }

    /** Leaves the page (through the callback) when the app runs on an emulator image. */
    public static void disableEmulator(Activity activity, IDisableEmulatorCallback callback) {
        // A null fingerprint is treated as empty, so the startsWith and contains tests below
        // cannot throw.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        // Any one signal is enough: a fingerprint starting with "generic" or containing
        // "emulator", or a hardware name of "goldfish" or "ranchu", the hardware names used by the
        // platform's emulator images.
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
            // Runs synchronously on the caller's thread and does nothing else; how to leave the
            // page is up to the callback.
            callback.onExit();
        }
    }

    /**
     * Exact-level checks, unlike isAbove23 and isAbove24, which also accept later releases.
     */
    public static boolean sdk23() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }
    public static boolean sdk24() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

}
