/*
 * Reads the app's version data from the package manager once and keeps it in LamechMemory, so
 * later calls skip the lookup. It also builds the base URL from the platform's region and a locale
 * tag from the default Locale. Both version getters turn any lookup failure into a fallback value
 * instead of throwing.
 */
package com.daltedex.lamech.common.utils;

import android.content.pm.PackageManager;

import com.daltedex.lamech.common.Lamech;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Locale;

public class CommonUtils {
    /**
     * @return Version code of application
     */
    public static int getVersionCode() {
        try {
            // -1 marks a version code that has not been cached yet
            int versionCode = LamechMemory.getInstance().getIntOrDefault(StringDecoder.decode(""), -1);
            if (versionCode == -1) {
                // On a cache miss the package manager is read; a null context from
                // Lamech.getContext throws NullPointerException, which is caught below as a
                // RuntimeException.
                versionCode = Lamech.getContext().getPackageManager().getPackageInfo(Lamech.getContext()
                        .getPackageName(), 0).versionCode;
                // Only non-negative codes are stored, so the -1 sentinel never lands in the cache;
                // for example, 42 is stored and the next call returns it without the lookup.
                if (versionCode >= 0) {
                    LamechMemory.getInstance().putInt(StringDecoder.decode(""), versionCode);
                }
            }

            return versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // A missing package or any runtime failure yields 0 and caches nothing, so the next
            // call tries the lookup again.
            return 0;
        }
    }

    /**
     * @return  Version Name of application
     */
    public static String getVersionName() {
        String versionName;

        try {
            versionName = LamechMemory.getInstance().getString(StringDecoder.decode(""));
            // null marks a name that is not cached yet; a null versionName is never stored, so it
            // is returned as null and looked up again on the next call.
            if (versionName == null) {
                versionName = Lamech.getContext().getPackageManager().getPackageInfo(Lamech.getContext()
                        .getPackageName(), 0).versionName;
                if (versionName != null) {
                    LamechMemory.getInstance().putString(StringDecoder.decode(""), versionName);
                }
            }

            return versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return StringDecoder.decode("");
        }
    }

    public static String getBaseUrl() {
        // A platform and a region must both be set; a null at either throws NullPointerException
        // to the caller.
        return Lamech.getPlatform().getRegion().getFullHost();
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Language and country are joined by a decoded separator; when the locale has no country,
        // the result ends with that separator.
        return locale.getLanguage() + StringDecoder.decode("") + locale.getCountry();
    }
}
