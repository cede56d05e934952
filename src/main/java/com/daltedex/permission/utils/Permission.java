package com.daltedex.permission.utils;

/** The permission tags a host lists in {@code ConfigHandler.setPermissionList}. */
public class Permission {
    public static final String TOAST = "toast_permission";
    public static final String AUTO_BOOT = "autoboot_permission";
    public static final String CALL_RINGTONE = "call_ringtone_permission";
    public static final String LOCK_SCREEN_SHOW = "show_in_lockscreen_permission";
    public static final String BACKGROUND_SHOW = "background_show_permission";
    public static final String BACKGROUND_PROTECT = "background_protect_permission";
    public static final String CALL_PHONE = "call_phone_permission";
    public static final String BACKGROUND_FROZEN = "background_frozen_permission";
    public static final String DONT_OPTIMIZE_POWER = "dont_optimize_power_permission";
    public static final String DIAL_NOTI = "dial_noti_permission";
    public static final String ALLOW_NOTI = "vivo_allow_noti_permission";
    public static final String SYSTEM_DIALING = "system_dialing_permission";
}
