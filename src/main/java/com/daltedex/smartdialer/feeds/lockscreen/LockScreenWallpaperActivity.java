/*
 * A pass-through screen: onCreate hands itself to the charging lock-screen utility and finishes
 * straight after.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.ots.lockscreen.LockScreenChargeUtil;

/**
 * Opened when the screen goes off (TService's ACTION_OPEN_SCREENLOCK_ACTIVITY): it hands the event
 * to the charging lock screen, which shows as the controller and the charger allow, and closes.
 */
public class LockScreenWallpaperActivity extends Activity {
    private static final String EXTRA_FROM_USER = "from_user";

    public static void startActivity(Context context, boolean fromUser) {
        Intent intent = new Intent(context, LockScreenWallpaperActivity.class)
                .putExtra(EXTRA_FROM_USER, fromUser)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenChargeUtil.showLockScreen(this);
        // Finishes right after the hand-off, so this screen itself never stays shown.
        finish();
    }
}
