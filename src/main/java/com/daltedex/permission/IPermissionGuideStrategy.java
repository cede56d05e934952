/*
 * Decides which host-configured permission tags the guides show on this device, and launches the
 * system screens that grant them. getPermissionList filters ConfigHandler's list through
 * isRomPermission and hasVendorPermissionManager. The static helpers query and request the default
 * dialer role using ModelManager's context. PermissionGuideGenerator chooses between this class
 * and a subclass, which may replace the instance methods.
 */
package com.daltedex.permission;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.pref.ModelManager;
import com.daltedex.permission.utils.OSUtil;
import com.daltedex.permission.utils.Permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which of the host's permissions this ROM asks for, and the actions of the guides. Android reports
 * overlay, settings, notification, power, phone and dialer permissions on every ROM; the vendor
 * ones exist only where a vendor permission manager is.
 */
public class IPermissionGuideStrategy {
    /**
     * isRomPermission is the complement of this list, so a new stock tag must be added here;
     * otherwise it is treated as a vendor tag and dropped on ROMs without a vendor manager.
     */
    private static final List<String> ANDROID_PERMISSIONS = Arrays.asList(Permission.TOAST, Permission.CALL_RINGTONE,
            Permission.DIAL_NOTI, Permission.ALLOW_NOTI, Permission.CALL_PHONE, Permission.DONT_OPTIMIZE_POWER,
            Permission.SYSTEM_DIALING);
    /** List type 7, the caller-show checklist: the permissions its page has rows for. */
    private static final List<String> CHECKLIST_PERMISSIONS = Arrays.asList(Permission.CALL_RINGTONE, Permission.TOAST,
            Permission.DIAL_NOTI, Permission.AUTO_BOOT, Permission.LOCK_SCREEN_SHOW, Permission.ALLOW_NOTI);
    /**
     * Used by the instance methods to start settings screens; the static helpers use
     * ModelManager's context instead.
     */
    protected Context mContext;

    public IPermissionGuideStrategy(Context context) {
        mContext = context;
    }

    /** The host's permissions, in its order, that this ROM has; list type 7 keeps the checklist's. */
    public List<String> getPermissionList(int listType) {
        List<String> list = new ArrayList<>();
        for (String tag : ConfigHandler.getInstance().getPermissionList()) {
            // A tag must pass three tests. For type 7 it needs a checklist row; a vendor tag needs
            // a vendor manager; and ALLOW_NOTI is kept only where the same OSUtil check that
            // PermissionGuideGenerator uses picks the subclass. Example: with a host list of
            // TOAST, AUTO_BOOT and CALL_PHONE, type 7, and no vendor manager, only TOAST remains.
            // Order and any duplicates follow the host list.
            if ((listType != 7 || CHECKLIST_PERMISSIONS.contains(tag))
                    && (!isRomPermission(tag) || hasVendorPermissionManager())
                    && (!Permission.ALLOW_NOTI.equals(tag) || OSUtil.isVivo())) {
                list.add(tag);
            }
        }
        return list;
    }

    /** A permission that only a vendor's settings hold. */
    public boolean isRomPermission(String tag) {
        return !ANDROID_PERMISSIONS.contains(tag);
    }

    /** Whether this ROM has a vendor permission manager, which holds the vendor permissions. */
    public boolean hasVendorPermissionManager() {
        // Three ROM checks through OSUtil plus a case-insensitive manufacturer match. On any other
        // device, vendor tags are filtered out of every list.
        return OSUtil.isMiui() || OSUtil.isVivo() || OSUtil.isHuawei() || "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Opens the app's settings, where a denied permission (1 call log, 2 contacts, 3 phone) is granted. */
    public void clickPermissionDeny(int type) {
        // The type is not consulted; all three cases open the same app-details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
        // NEW_TASK is required because mContext may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static boolean isChangeDefaultAppEnable() {
        // getDefaultDialerPackage and ACTION_CHANGE_DEFAULT_DIALER exist from API 23, so older
        // devices report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isDefaultPhoneApp() {
        if (!isChangeDefaultAppEnable()) {
            return false;
        }
        Context context = ModelManager.getContext();
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // Compares package names; a null default dialer simply gives false.
        return context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /** Asks the system to make this app the default phone app, or opens the default-apps settings to undo it. */
    public static void setDefaultPhoneApp(boolean toThisApp) {
        Context context = ModelManager.getContext();
        Intent intent;
        if (!toThisApp) {
            // Passing false does not clear the role here; it opens the default-apps settings,
            // where the user picks another dialer.
            intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the dialer is a role, and RoleManager's request intent replaces the
            // deprecated TelecomManager intent.
            intent = context.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_DIALER);
        } else {
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
        }
        // No result comes back when the intent is started this way, so callers learn the outcome
        // by checking isDefaultPhoneApp later.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
