/*
 * Checks how ActivitysManager picks the activity to start for a popup type.
 * PopupWebViewActivity.start launches the first class in ActivityListConstant.WEBVIEW_LIST with
 * FLAG_ACTIVITY_NEW_TASK. A type with no slots starts nothing.
 */
package com.daltedex.ots.activitys;

import android.app.Application;
import android.content.Intent;

import com.daltedex.ots.OtsTestSupport;
import com.daltedex.ots.home.PopupWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivitysManagerTest {
    private Application app;

    @Before
    public void setUp() {
        OtsTestSupport.init();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startsThePopupTypeInTheFirstDeclaredSlot() {
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        PopupWebViewActivity.start(app);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityListConstant.WEBVIEW_LIST[0], started.getComponent().getClassName());
        // NEW_TASK is required because the start is made from the application context rather than
        // from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void startsNothingForATypeWithoutSlots() {
        // Type 99 has no slots, so the call returns without starting anything and without
        // throwing.
        ActivitysManager.startActivity(app, 99, new Intent());

        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
