/*
 * Robolectric tests of the charging lock screen. They cover showLockScreen counting calls while
 * charging and starting PreLockScreenActivity on the controller's count, the counter reset when
 * that screen stops, and the content-list fragment's retry, item list and repeat requests. setUp
 * marks the device as on USB power with a sticky battery broadcast. Each test sets values in
 * BaseTestSupport.CONTROLLER before acting.
 */
package com.daltedex.ots.lockscreen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.eden.mdid.OaidManager;
import com.daltedex.module_ots.R;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenChargeUtilTest {
    private Application app;

    @Before
    public void setUp() {
        OtsTestSupport.init();
        app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so code that reads the battery state later still sees the
        // device as plugged in by USB.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
    }

    @Test
    public void showsTheLockScreenOnTheControllersCountWhileCharging() {
        // With both keys at "2", the first call starts nothing and the second starts the lock
        // screen, leaving the charge counter at 2.
        BaseTestSupport.CONTROLLER.put("lockscreen_show_new", "2");
        BaseTestSupport.CONTROLLER.put("lock_insertad_count", "2");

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
        // Pausing and stopping the lock screen resets the charge counter to 0.
        assertEquals(0, PrefUtil.getKeyInt("lockscreen_count_during_charge", 0));
    }

    private LockScreenBaiduNativeFragment openContentList() {
        // With the "show" switch on, the lock screen hosts the content-list fragment instead of
        // LockScreenBaiduViewFragment.
        BaseTestSupport.CONTROLLER.put("lockscreen_feed_ad", "show");
        // the device's OAID, stored where the OAID manager keeps it (its hidden names are "" here)
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "8e4f3c2a1b0d9f7e6c5b4a3928171605").commit();
        // The preference is written first, so OaidManager.init can read the stored value.
        OaidManager.init(app);
        PreLockScreenActivity activity = Robolectric.buildActivity(PreLockScreenActivity.class).setup().get();
        return (LockScreenBaiduNativeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theFeedAdSwitchShowsTheContentListWithItsRetry() {
        LockScreenBaiduNativeFragment page = openContentList();
        assertTrue(page instanceof LockScreenAllianceFragment);

        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper idles, the error view is showing. The retry button hides it.
        assertEquals(View.VISIBLE, page.mErrorView.getVisibility());
        page.mErrorView.findViewById(R.id.error_btn).performClick();
        assertEquals(View.GONE, page.mErrorView.getVisibility());

        // Two content items give an adapter count of 3, one entry beyond the items.
        page.onAdLoaded(Arrays.asList(new Item(), new Item()));
        RecyclerView list = page.getView().findViewById(R.id.container);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aRequestAnsweredWithNoContentLetsTheNextOneGo() {
        LockScreenBaiduNativeFragment page = openContentList();
        shadowOf(Looper.getMainLooper()).idle();
        int[] loads = {0};
        // Swaps in a manager whose loadAd only counts calls, so requests from loadData can be
        // counted without the network.
        ReflectionHelpers.setField(page, "mCpuManager", new NativeCPUManager(app, "", page) {
            @Override
            public void loadAd(int pageIndex, int channelId, boolean showAd) {
                loads[0]++;
            }
        });

        page.loadData();
        // Both loadData calls are expected to reach loadAd. The no-content callback between them
        // must not stop a later request.
        page.onNoAd("no ad", 0);
        page.loadData();
        assertEquals(2, loads[0]);
    }

    /**
     * A minimal content item of type "news" with a fixed title; its impression and click hooks do
     * nothing.
     */
    private static class Item implements IBasicCPUData {
        public String getType() {
            return "news";
        }

        public String getTitle() {
            return "title";
        }

        public void onImpression(View view) {
        }

        public void handleClick(View view) {
        }
    }

    @Test
    public void anUnpluggedPhoneGetsNoLockScreenOnTheChargingOnlyStatus() {
        // Replaces setUp's broadcast: plugged 0 means the device is not charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        BaseTestSupport.CONTROLLER.put("lockscreen_show_new", "2");

        LockScreenChargeUtil.showLockScreen(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        // With no power connected, nothing starts and the counter stays at 0.
        assertEquals(0, PrefUtil.getKeyInt("lockscreen_count_during_charge", 0));
    }
}
