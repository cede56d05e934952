package com.daltedex.permission.utils.callershow;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.accessibility.AccessibilityManager;
import android.accessibilityservice.AccessibilityServiceInfo;

import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.PermissionGuideGenerator;
import com.daltedex.permission.accessibilitypermission.model.*;
import com.daltedex.permission.adapter.PermissionAdapter;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.Permission;
import com.daltedex.permission.utils.PrefUtil;

/**
 * The permission checks. Permissions that Android can report are read from the system; those only
 * a vendor's settings hold (autoboot, lock screen, background ones) count as granted once the user
 * has opened their setting from the guide, or when this ROM does not ask for them.
 */
public class CallerShowUtils {
    private static final String KEY_SET_PREFIX = "permission_set_";
    /** Whether the last {@link #queryAutoPermission()} found the automatic setting. */
    public static boolean isCanAuto;

    private static Context context() {
        return PermissionAdapter.getAdapter().getAppContext();
    }

    /** True when every permission this ROM asks the host for is granted. */
    public static boolean allPermissionAllow(Context context) {
        for (String tag : PermissionGuideGenerator.generateGuideStratagy(context).getPermissionList(7)) {
            if (!getPermission(tag).isPermissionAck()) {
                return false;
            }
        }
        return true;
    }

    /** The row model of a permission tag. */
    public static IAccessibilityPermission getPermission(String tag) {
        switch (tag) {
            case Permission.TOAST: return new FloatWindowPermission();
            case Permission.AUTO_BOOT: return new AutobootPermission();
            case Permission.CALL_RINGTONE: return new RingTonePermission();
            case Permission.LOCK_SCREEN_SHOW: return new ShowInLockscreenPermission();
            case Permission.BACKGROUND_SHOW: return new BackShowPermission();
            case Permission.BACKGROUND_PROTECT: return new BackgroundProtectPermission();
            case Permission.CALL_PHONE: return new CallPhonePermission();
            case Permission.BACKGROUND_FROZEN: return new BackgroundFrozenPermission();
            case Permission.DONT_OPTIMIZE_POWER: return new DontOptimizePowerPermission();
            case Permission.DIAL_NOTI: return new NotificationPermission();
            case Permission.ALLOW_NOTI: return new AllowNotiPermission();
            case Permission.SYSTEM_DIALING: return new SystemDialingPermission();
            default: throw new IllegalArgumentException(tag);
        }
    }

    /** Whether an accessibility service of this app can set the permissions automatically. */
    public static boolean queryAutoPermission() {
        AccessibilityManager manager = (AccessibilityManager) context().getSystemService(Context.ACCESSIBILITY_SERVICE);
        isCanAuto = false;
        for (AccessibilityServiceInfo info : manager.getInstalledAccessibilityServiceList()) {
            if (info.getResolveInfo().serviceInfo.packageName.equals(context().getPackageName())) {
                isCanAuto = true;
            }
        }
        return isCanAuto;
    }

    /** Notes that the user opened a vendor permission's setting from the guide. */
    public static void recordPermissionSet(String tag) {
        PrefUtil.setKey(KEY_SET_PREFIX + tag, true);
    }

    private static boolean isRecorded(String tag) {
        IPermissionGuideStrategy strategy = PermissionGuideGenerator.generateGuideStratagy(context());
        return !strategy.hasVendorPermissionManager() || PrefUtil.getKeyBoolean(KEY_SET_PREFIX + tag, false);
    }

    public static boolean checkFloatingWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean checkSysModifyPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean checkNotificationSettingPermission(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean checkActivationPermission(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public static boolean checkAllowNotiPermission() {
        return NotificationManagerCompat.from(context()).areNotificationsEnabled();
    }

    public static boolean checkCallPhonePermission() {
        return PermissionUtil.isPermissionGranted(Manifest.permission.CALL_PHONE);
    }

    public static boolean checkSystemDialingPermssion() {
        return IPermissionGuideStrategy.isDefaultPhoneApp();
    }

    public static boolean checkMiuiDisallowPowerOptimizationPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ((PowerManager) context().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context().getPackageName());
    }

    public static boolean checkAutoBootPermission() {
        return isRecorded(Permission.AUTO_BOOT);
    }

    public static boolean checkShowInLockScreenPermission() {
        return isRecorded(Permission.LOCK_SCREEN_SHOW);
    }

    public static boolean checkBackShowPermission() {
        return isRecorded(Permission.BACKGROUND_SHOW);
    }

    public static boolean checkBackgroundProtectPermission() {
        return isRecorded(Permission.BACKGROUND_PROTECT);
    }

    public static boolean checkBackgroundFrozenPermission() {
        return isRecorded(Permission.BACKGROUND_FROZEN);
    }

    public static boolean checkOppoAppFrozenPermission() {
        return isRecorded("oppo_app_frozen_permission");
    }

    public static boolean checkInstallShortCutPermission() {
        return isRecorded("install_shortcut_permission");
    }

    public static boolean getAppInfoPermission() {
        return isRecorded("get_app_info_permission");
    }
}
