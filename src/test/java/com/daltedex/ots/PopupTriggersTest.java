/*
 * Follows system broadcasts through the popup chain. A screen-off broadcast while on AC power
 * starts TService with the open-lock-screen action. Running that service starts
 * LockScreenWallpaperActivity, which finishes and starts PreLockScreenActivity. A package-added
 * broadcast for the app's own package starts PrePopupInstallActivity, while a replacing
 * package-removed broadcast starts nothing. Each hop is read from the next started intent on a
 * shadow, so the order of broadcasts, idles and reads matters.
 */
package com.daltedex.ots;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.module_ots.R;
import com.daltedex.ots.activitys.callershow.v1aa.PreLockScreenActivity;
import com.daltedex.ots.activitys.callershow.v1aa.PrePopupInstallActivity;
import com.daltedex.smartdialer.AndroidOHandler;
import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system events that start the popups, through the receivers the app registers after the terms. */
@RunWith(RobolectricTestRunner.class)
public class PopupTriggersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenOffWhileChargingShowsTheLockScreenAndAnInstalledPackageThePopup() {
        OtsTestSupport.init();
        // Uses the same lockscreen_show_new value that LockScreenChargeUtilTest uses for its
        // charging-only status.
        BaseTestSupport.CONTROLLER.put("lockscreen_show_new", "2");
        // The sticky battery broadcast is sent before the receivers are registered, so the
        // AC-plugged state is already readable when they query it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // the receivers that TPApplication registers once the terms are accepted
        AndroidOHandler.getInst().init(app);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling runs the queued screen-off receiver, and its result is the next started service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TService.ACTION_OPEN_SCREENLOCK_ACTIVITY, service.getAction());
        // Creating the service and delivering the intent with start id 1 is what starts the
        // wallpaper activity checked next.
        Robolectric.buildService(TService.class, service).create().startCommand(0, 1);
        Intent wallpaper = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenWallpaperActivity.class.getName(), wallpaper.getComponent().getClassName());
        LockScreenWallpaperActivity page = Robolectric.buildActivity(LockScreenWallpaperActivity.class, wallpaper).setup().get();
        // The wallpaper screen finishes itself during setup after starting the lock screen.
        assertTrue(page.isFinishing());
        Intent lockScreen = shadowOf(page).getNextStartedActivity();
        assertEquals(PreLockScreenActivity.class.getName(), lockScreen.getComponent().getClassName());
        // Unlike the wallpaper screen, the lock screen stays open after setup.
        assertFalse(Robolectric.buildActivity(PreLockScreenActivity.class, lockScreen).setup().get().isFinishing());

        // An added package carrying the app's own name is enough to start the install popup, and
        // the popup's title is expected to contain the installed text.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PrePopupInstallActivity.class.getName(), popup.getComponent().getClassName());
        PrePopupInstallActivity install = Robolectric.buildActivity(PrePopupInstallActivity.class, popup).setup().get();
        assertTrue(((TextView) install.findViewById(R.id.tv_title)).getText().toString().contains("已安装"));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
