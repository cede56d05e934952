/*
 * Maps the version name of an installed package to two version codes: an enum stage from
 * getIVersion and a coarse int from getVivoManagerVersion. Both split the name on a decoded
 * delimiter and parse the first part as the major number. When that parse fails, they report the
 * device once through uploadVivoManagerInfo and fall back to major 3. Each instance computes both
 * codes in field initialisers when it is constructed.
 */
package com.daltedex.permission.vivo;

import android.content.Context;
import android.os.Build;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.utils.PackageUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public class VivoPermissionGuideStrategyBase extends IPermissionGuideStrategy {

    /**
     * These are assigned after super(context) returns, so they still hold 0 and null while the
     * superclass constructor runs.
     */
    public int mVersion = getVivoManagerVersion();
    public VIVO_VERSION mIVersion = getIVersion();
    /**
     * Process-wide flag that lets the failure report fire at most once.
     */
    private static boolean sReported;

    public VivoPermissionGuideStrategyBase(Context context) {
        super(context);
    }

    public static final int VERSION_1 = 0;
    public static final int VERSION_2_X = 1;
    public static final int VERSION_3 = 2;
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;
    public static final int VERSION_8 = 8;

    public static String getExactIVersion() {
        return PackageUtil.getVersionName(StringDecoder.decode(""));
    }

    public static VIVO_VERSION getIVersion() {
        String versionString = PackageUtil.getVersionName(StringDecoder.decode(""));
        // Only a marker found past index 0 selects VERSION_X_1; a name that starts with the marker
        // falls through to parsing.
        if (versionString.indexOf(StringDecoder.decode("")) > 0) {
            return VIVO_VERSION.VERSION_X_1;
        }

        String[] versions = versionString.split(StringDecoder.decode(""));

        int xMajor = 0;
        try {
            xMajor = Integer.valueOf(versions[0]);
        } catch (NumberFormatException e) {
            uploadVivoManagerInfo();
            xMajor = 3;
        }
        int xMinor = 0;
        int xRevision = 0;
        int xModify = -1;
        // Minor and revision are read only when there are three or more parts, so the two parts 3
        // and 2 leave minor at 0 and give VERSION_3, not VERSION_3_2. If minor parses but revision
        // fails, minor is kept and revision stays 0.
        if (versions.length >= 3) {
            try {
                xMinor = Integer.valueOf(versions[1]);
                xRevision = Integer.valueOf(versions[2]);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        if (versions.length >= 4) {
            try {
                xModify = Integer.valueOf(versions[3]);
            } catch (Exception e) {
            }
        }
        // Worked cases by part: 4,1,5 gives VERSION_4_1_8 because revision exceeds 4, while 4,1,3
        // gives VERSION_4_1. 5,2,0,2 gives VERSION_5_2_0, but 6,1,0 falls to VERSION_4_4. Any
        // major outside 1 to 6 returns VERSION_5_2_0.
        if (xMajor == 1) {
            return VIVO_VERSION.VERSION_1;
        } else if (xMajor == 2) {
            return VIVO_VERSION.VERSION_2;
        } else if (xMajor == 3) {
            if (xMinor >= 2) {
                return VIVO_VERSION.VERSION_3_2;
            }
            return VIVO_VERSION.VERSION_3;
        } else if (xMajor == 4) {
            if (xMinor == 1) {
                if (xRevision > 4) {
                    return VIVO_VERSION.VERSION_4_1_8;
                }
                return VIVO_VERSION.VERSION_4_1;
            } else if (xMinor == 2) {
                return VIVO_VERSION.VERSION_4_2;
            } else if (xMinor == 4) {
                return VIVO_VERSION.VERSION_4_4;
            }
            return VIVO_VERSION.VERSION_4;
        } else if (xMajor == 5 || xMajor == 6) {
            if (xMinor == 2 && xRevision == 0 && xModify == 2) {
                return VIVO_VERSION.VERSION_5_2_0;
            }
            return VIVO_VERSION.VERSION_4_4;
        }

        return VIVO_VERSION.VERSION_5_2_0;
    }

    private static void uploadVivoManagerInfo() {
        if (sReported) {
            return;
        }
        // The flag is set before recording, so a record that throws is not retried.
        sReported = true;

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        hashMap.put(StringDecoder.decode(""), Build.MODEL);
        hashMap.put(StringDecoder.decode(""), Build.VERSION.SDK_INT);
        hashMap.put(StringDecoder.decode(""), PackageUtil.getVersionName(StringDecoder.decode("")));
        StatRecorder.record(StringDecoder.decode(""), hashMap);
    }

    public static int getVivoManagerVersion() {

        String versionString = PackageUtil.getVersionName(StringDecoder.decode(""));
        String[] versions = versionString.split(StringDecoder.decode(""));
        int xMajor;
        try {
            xMajor = Integer.valueOf(versions[0]);
        } catch (NumberFormatException e) {
            uploadVivoManagerInfo();
            xMajor = 3;
        }
        // Major 1 gives VERSION_1, and any other major below 3 (2, 0 or negative) gives
        // VERSION_2_X. Major 3 and up, including the fallback, gives VERSION_3.
        if (xMajor == 1) {
            return VERSION_1;
        } else if (xMajor < 3) {
            return VERSION_2_X;
        } else {
            return VERSION_3;
        }
    }

}
