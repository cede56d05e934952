/*
 * Detects one vendor's ROM from several signals: the first output line of an external command, the
 * build brand or manufacturer, whether a vendor class loads, and the build display and user
 * strings. Each check compares against decoded constants. hasVendorClass keeps its answer in
 * UploadState.enabled so the class lookup runs at most once.
 */
package com.bytedance.tea.crash.util;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.tea.crash.upload.UploadState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import com.hunting.matrix_callershow.StringDecoder;

public class RomUtils {

    /**
     * Set once the vendor class has been looked for, whatever the outcome.
     */
    private static boolean vendorClassChecked;

    /**
     * Checks the given ROM info (read from the system when empty) against a vendor prefix,
     * falling back to the build brand and manufacturer.
     */
    public static boolean isVendorRom(String romInfo) {
        // Only an empty argument triggers the command. A null result or a non-matching prefix
        // falls through to the brand check.
        if (TextUtils.isEmpty(romInfo)) {
            romInfo = readRomInfo();
        }

        if (!TextUtils.isEmpty(romInfo)
                && romInfo.toLowerCase(Locale.getDefault()).startsWith(StringDecoder.decode(""))) {
            return true;
        }
        return hasVendorBrand();
    }

    public static String readRomInfo() {
        return readCommandOutput(StringDecoder.decode(""));
    }

    /**
     * Runs a decoded command prefix followed by the argument and returns only the first line of
     * its standard output. It returns null when the command fails or prints nothing.
     */
    private static String readCommandOutput(String argument) {
        String result = null;
        BufferedReader reader = null;

        try {
            Process process = Runtime.getRuntime().exec(StringDecoder.decode("") + argument);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = reader.readLine();
            reader.close();
        } catch (Throwable t) {
            // ignored
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return result;
    }

    public static boolean hasVendorBrand() {
        boolean result = false;

        try {
            if (!TextUtils.isEmpty(Build.BRAND)) {
                // Lowercasing before the prefix test makes the match ignore case; manufacturer is
                // checked only when the brand did not match.
                result = Build.BRAND.toLowerCase(Locale.getDefault()).startsWith(StringDecoder.decode(""));
            }

            if (!result && !TextUtils.isEmpty(Build.MANUFACTURER)) {
                result = Build.MANUFACTURER.toLowerCase(Locale.getDefault()).startsWith(StringDecoder.decode(""));
            }
        } catch (Throwable t) {
            // ignored
        }

        return result;
    }

    /**
     * A successful class load sets UploadState.enabled to true. After a failed load the flag is
     * left as it was, so the result is whatever value it already held.
     */
    public static boolean hasVendorClass() {
        if (!vendorClassChecked) {
            try {
                final Class vendorClass = Class.forName(StringDecoder.decode(""));
                if (vendorClass != null) {
                    com.bytedance.tea.crash.upload.UploadState.enabled = true;
                    vendorClassChecked = true;

                    return UploadState.enabled;
                }
            } catch (Exception ignored) {
                // ignored
            }

            vendorClassChecked = true;
        }

        return UploadState.enabled;
    }

    public static boolean isVendorBuild() {
        return Build.DISPLAY.contains(StringDecoder.decode("")) || Build.USER.equals(StringDecoder.decode(""));
    }
}
