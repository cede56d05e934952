/*
 * Checks and requests the read and write calendar permissions through the shared permission
 * checker library.
 */
package com.daltedex.lottery.utils;

import android.Manifest;
import android.content.Context;

import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

/**
 * The calendar permissions that the check-in reminders need.
 */
public class PermissionUtils {
    static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * True only when both READ_CALENDAR and WRITE_CALENDAR are granted; either one alone gives
     * false.
     */
    public static boolean isApplyPermission() {
        return PermissionUtil.isPermissionGranted(CALENDAR[0]) && PermissionUtil.isPermissionGranted(CALENDAR[1]);
    }

    public static void requestPermission(Context context, PermissionListener listener) {
        PermissionUtil.requestPermission(CALENDAR, listener);
    }
}
