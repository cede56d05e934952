/*
 * Checks and requests the system-settings write permission, which API 23 and above controls at
 * runtime. The request method builds an Intent whose data URI ends with this app's package name.
 * It launches that Intent only when the best-matching activity is exported and at least one
 * default-category activity resolves, so a device without that screen sees no launch rather than
 * an exception.
 */
package com.iflytek.lib.localringset.ringtone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class SettingsPermissionHelper {

    public static boolean hasWriteSettingsPermission(Context context) {
        // Android M及以上需要检查系统设置权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            
            // Below API 23 the check is skipped and the method returns true.
            if (!Settings.System.canWrite(context)) {
                Log.i(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                return false;
            }
        }
        return true;
    }


    public static void requestWriteSettingsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent intent = new Intent(StringDecoder.decode(""));
            // Appends this app's package name to the decoded prefix, so the settings screen
            // targets this package.
            intent.setData(Uri.parse(StringDecoder.decode("") + context.getPackageName()));
            // NEW_TASK is required because the given context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Launches only if both checks pass; otherwise the request silently does nothing.
            if(isActivityExported(context, intent) && isActivityAvailable(context,intent)){
                context.startActivity(intent);
            }
        }
    }


    public static boolean isActivityAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches with CATEGORY_DEFAULT.
        return resolveInfos.size() > 0;
    }

    public static boolean isActivityExported(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Only the best match is checked; if it is not exported, or nothing resolves, the result
        // is false.
        ResolveInfo resInfo = packageManager.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo != null && resInfo.activityInfo != null) {
            return resInfo.activityInfo.exported;
        } else {
            return false;
        }
    }
}
