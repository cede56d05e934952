/*
 * Bends reported progress with a square-root curve when two per-download settings are both 1. A
 * percentage p strictly between 0 and 100 becomes 10*sqrt(p), so early progress looks faster and
 * the curve still ends at 100. Byte counts are turned into a percentage, scaled, and turned back
 * into bytes.
 */
package com.ss.android.downloadlib.addownload;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadapi.core.data.DownloadProgressInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public class DownloadScaleUtils {

    /**
     * Examples: 4 becomes 20, 25 becomes 50, 81 becomes 90. Values at or below 0, or at or above
     * 100, pass through unchanged.
     */
    public static int getScaledProgress(int status, int progress) {
        if (progress <= 0 || progress >= 100 || !isSpeedScalingEnabled(status)) {
            return progress;
        }
        return (int) (10 * Math.sqrt(progress));
    }

    /**
     * Example: 250 of 1000 bytes is 25%, which scales to 50% and returns 500. Non-positive current
     * bytes give 0, and an unknown total returns the current bytes unchanged.
     */
    public static long getScaledSize(int status, long currentBytes, long totalBytes) {
        if (!isSpeedScalingEnabled(status)) {
            return currentBytes;
        }
        if (currentBytes <= 0) {
            return 0;
        }
        if (totalBytes <= 0) {
            return currentBytes;
        }
        int rawProgress = (int) (currentBytes * 100 / totalBytes);
        int scaledProgress = getScaledProgress(status, rawProgress);

        return scaledProgress * totalBytes / 100;
    }

    /**
     * Changes currentBytes in place and returns the same object; the id, cast to int, is the
     * settings key.
     */
    public static DownloadProgressInfo scaleDownloadInfo(DownloadProgressInfo info) {
        if (info == null) {
            return null;
        }
        if (!isSpeedScalingEnabled((int) info.id)) {
            return info;
        }
        info.currentBytes = getScaledSize((int) info.id, info.currentBytes, info.totalBytes);
        return info;
    }

    /**
     * Both settings must equal 1, and a missing setting reads as 0.
     */
    private static boolean isSpeedScalingEnabled(int status) {
        return isAutoProgressEnabled(status) && isSpeedScalingMode(status);
    }

    private static boolean isAutoProgressEnabled(int status) {
        return DownloadSetting.forDownloadId(status).optInt(StringDecoder.decode(""), 0) == 1;
    }

    private static boolean isSpeedScalingMode(int status) {
        return DownloadSetting.forDownloadId(status).optInt(StringDecoder.decode(""), 0) == 1;
    }
}
