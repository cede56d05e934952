/*
 * Static helpers for a video player's controls: a progress percentage bounded to 0..100, an mm:ss
 * style time label, and system UI flags for showing or hiding the bars. The flags are chosen by
 * the platform level, which is read once into sdkVersion.
 */
package com.bytedance.sdk.openadsdk.core.video.helper;

import android.os.Build;
import android.view.View;

import com.hunting.matrix_callershow.StringDecoder;

public class VideoViewUtils {

    private static final int sdkVersion = Build.VERSION.SDK_INT;

    public static int calcPercent(long d, long d2) {
        int percent = 0;
        if (d2 > 0) {
            // Computed in double to avoid integer division. For d=30 and d2=120 it gives 25. Any
            // result is clamped to 0..100, and it is 0 when d2 is not positive.
            percent = (int) (d * 1.0 / d2 * 100.0);
        }
        return Math.min(Math.max(0, percent), 100);
    }

    public static String formatTime(long newTime) {
        StringBuilder time = new StringBuilder();
        long minute = newTime / 60000;
        // newTime is in milliseconds, and minutes are not wrapped at the hour. For 3725000 ms,
        // minute is 62 and second is 5, so the label is 62, the separator, then 05.
        long second = newTime % 3600000 % 60000 / 1000;
        if (minute >= 10) {
            time.append(minute);
        } else if (minute > 0) {
            time.append(0).append(minute);
        } else {
            time.append(0).append(0);
        }

        time.append(StringDecoder.decode(""));
        if (second >= 10) {
            time.append(second);
        } else if (second > 0) {
            time.append(0).append(second);
        } else {
            time.append(0).append(0);
        }
        return time.toString();
    }

    public static void setFullScreen(View container, boolean fullScreen) {
        if (container == null) {
            return;
        }

        // Passing true makes the system bars visible again. Passing false hides them with the
        // fullest flag set the running platform supports, falling back to older flags on older
        // levels.
        if (fullScreen) {
            container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN      // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

            } else if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                container.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            }
        }
    }
}
