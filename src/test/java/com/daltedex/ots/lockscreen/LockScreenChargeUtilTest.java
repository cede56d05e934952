package com.daltedex.ots.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ots.OtsTestSupport;
import com.daltedex.ots.activitys.callershow.v1aa.PreLockScreenActivity;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenBaiduViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenChargeUtilTest {
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        OtsTestSupport.init();
        OtsTestSupport.connectNetwork();
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
    }

    @Test
    public void showsTheLockScreenOnTheControllersCountWhileCharging() {
        OtsTestSupport.CONTROLLER.put("lockscreen_show_new", "2");
        OtsTestSupport.CONTROLLER.put("lock_insertad_count", "2");

        LockScreenChargeUtil.showLockScreen(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        LockScreenChargeUtil.showLockScreen(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PreLockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, PrefUtil.getKeyInt("lockscreen_count_during_charge", 0));

        ActivityController<PreLockScreenActivity> controller = Robolectric.buildActivity(PreLockScreenActivity.class, started).setup();
        PreLockScreenActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof LockScreenBaiduViewFragment);

        controller.pause().stop();
        assertEquals(0, PrefUtil.getKeyInt("lockscreen_count_during_charge", 0));
    }

    @Test
    public void anUnpluggedPhoneGetsNoLockScreenOnTheChargingOnlyStatus() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        OtsTestSupport.CONTROLLER.put("lockscreen_show_new", "2");

        LockScreenChargeUtil.showLockScreen(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, PrefUtil.getKeyInt("lockscreen_count_during_charge", 0));
    }
}
