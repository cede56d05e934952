/*
 * Static state and helpers shared by the lock-screen classes. The public flags are plain static
 * fields that any class may read and set, and the screen and charger checks ask system services.
 * The settings menu leads to the close dialog, which records the close and finishes the activity.
 */
package com.daltedex.ots.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_ots.R;
import com.daltedex.ots.OtsEntry;

/**
 * State and helpers of the charging lock screen.
 */
public class LockScreenUtil {
    /** "screen_lock_status" value: the lock screen shows while charging. */
    public static final int SCREEN_LOCK_STATUS_OPEN_IN_CHARGE = 1;

    /**
     * These flags have no synchronization; they last as long as the process and start as false
     * when it restarts.
     */
    public static boolean IS_IN_LOCK_SCREEN_FEEDS;
    public static boolean newLockScreenIntent;
    public static boolean isUsbConnected;

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) OtsEntry.getAppContext().getSystemService(Context.POWER_SERVICE);
        // Uses the app context, so no activity is needed; isInteractive is true while the device
        // is awake for the user.
        return pm.isInteractive();
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** True while a charger is plugged in, from the sticky battery broadcast. */
    public static boolean isUSBConnected(Context context) {
        // Passing a null receiver registers nothing and returns the last sticky battery broadcast,
        // or null when there is none.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 when running on battery; any other plug type counts as connected.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** Asks whether to close the lock screen; yes finishes it. */
    public static void showCloseDialog(final LockScreenActivity activity) {
        // The cancel button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("关闭充电锁屏？")
                .setNegativeButton("取消", null)
                .setPositiveButton("关闭", (dialog, which) -> {
                    // Recorded before finish, so the close is counted even as the activity goes
                    // away.
                    StatRecorder.record("path_lock_screen", "key_lock_screen_close", "1");
                    activity.finish();
                })
                .show();
    }

    /** The settings menu of an ad page, anchored at the given view. */
    public static void showDeletePopuWindow(final LockScreenActivity activity, View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popupmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item leads to the close dialog; returning true marks the click as
                // handled.
                showCloseDialog(activity);
                return true;
            }
        });
        popupMenu.show();
    }
}
