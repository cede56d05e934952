package com.daltedex.ots;

import android.app.Activity;

import com.daltedex.ots.hangup.PopupHangupActivity;
import com.daltedex.ots.present.PopupPresentActivity;
import com.daltedex.ots.wakeup.PopupWakeupActivity;
import com.daltedex.ots.wifi.PopupWifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopupSlotsTest {
    @Test
    public void theSlotsOpenAsTheirPopupBases() throws ClassNotFoundException {
        Class<?>[] bases = {PopupHangupActivity.class, PopupPresentActivity.class, PopupWakeupActivity.class, PopupWifiActivity.class};
        for (String slot : new String[]{"v1aa", "v1ab"}) {
            for (Class<?> base : bases) {
                String name = "com.daltedex.ots.activitys.callershow." + slot + ".Pre" + base.getSimpleName();
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
                assertTrue(base.isInstance(activity));
                assertFalse(activity.isFinishing());
            }
        }
    }
}
