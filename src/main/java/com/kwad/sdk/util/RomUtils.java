/*
 * Identifies the device ROM from system properties and build fields, then answers substring
 * queries against the result. isRomContaining fills the static cachedRomName on its first call by
 * probing properties in a fixed order through getSystemProperty. Every later call only tests the
 * cached name. getSystemProperty tries a reflective call first and falls back to running a shell
 * command.
 */
package com.kwad.sdk.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

public class RomUtils {

    /**
     * Null until the first isRomContaining call, and unchanged after that.
     */
    private static String cachedRomName = null;
    /**
     * Holds the value examined by the most recent probe, or a decoded value in the final fallback.
     */
    private static String romProperty;

    public static boolean isMiuiRom() {
        return isRomContaining(StringDecoder.decode(""));
    }

    /**
     * The first non-empty property in the chain decides the name, so a device exposing several is
     * named by the earliest one. The seventh probe also needs its uppercased value to contain a
     * marker. Build.DISPLAY is checked after that, and the last resort is the uppercased
     * manufacturer. Example: with no match and a manufacturer of "acme", the cached name becomes
     * "ACME". isRomContaining("ACME") is then true, but isRomContaining("acme") is false.
     */
    public static boolean isRomContaining(String matcherStr) {
        if (cachedRomName != null) {
            return cachedRomName.contains(matcherStr);
        }
        if (!TextUtils.isEmpty(romProperty = getSystemProperty(StringDecoder.decode(""))))  {
            cachedRomName = StringDecoder.decode("");
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty(StringDecoder.decode(""))))  {
            cachedRomName = StringDecoder.decode("");
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty(StringDecoder.decode(""))))  {
            cachedRomName = StringDecoder.decode("");
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty(StringDecoder.decode(""))))  {
            cachedRomName = StringDecoder.decode("");
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty(StringDecoder.decode(""))))  {
            cachedRomName = StringDecoder.decode("");
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty(StringDecoder.decode(""))))  {
            cachedRomName = StringDecoder.decode("");
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty(StringDecoder.decode(""))) && romProperty.toUpperCase().contains(StringDecoder.decode("")))  {
            cachedRomName = StringDecoder.decode("");
        } else if ((romProperty = Build.DISPLAY).toUpperCase().contains(StringDecoder.decode("")))  {
            cachedRomName = StringDecoder.decode("");
        } else  {
            romProperty = StringDecoder.decode("");
            cachedRomName = Build.MANUFACTURER.toUpperCase();
        }
        return cachedRomName.contains(matcherStr);
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String property) {
        String str = null;
        try {
            Class<?> clz = Class.forName(StringDecoder.decode(""));
            // The class object is passed as the receiver because the target method is invoked as a
            // static method.
            str = (String) clz.getDeclaredMethod(StringDecoder.decode(""), String.class)
                    .invoke(clz, property);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // An empty reflective result falls through to the command path, so a genuinely empty
        // property still starts a process.
        if (!TextUtils.isEmpty(str)) {
            return str;
        }

        BufferedReader bufferedReader = null;
        try {
			Process process = Runtime.getRuntime().exec(StringDecoder.decode("") + property);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line of the command's output is kept, and it is null when there is no
            // output.
            str = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally whether or not reading succeeded, and a failure to
            // close is ignored.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();

                } catch (IOException e) {

                }
            }
        }
        return str;
    }

    public static boolean isEmuiRom() {
            return isRomContaining(StringDecoder.decode(""));
    }

}
