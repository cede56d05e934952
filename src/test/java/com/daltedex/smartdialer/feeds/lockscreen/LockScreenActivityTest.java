/*
 * Starts the feeds lock screen through its static starter and checks which activity that intent
 * names. It then builds the activity from that same intent and checks three things: the activity
 * stays open, its static IS_IN_LOCK_SCREEN_FEEDS flag is set, and its pager holds a single page.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    @Test
    public void theFeedsLockScreenShowsItsPageOverTheKeyguard() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the start is only recorded. The activity is built from the recorded
        // intent below, so whatever extras and flags the starter sets still reach it.
        LockScreenActivity.startActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        // Runs work posted to the main thread during setup, so that the checks see its result.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertTrue(LockScreenActivity.IS_IN_LOCK_SCREEN_FEEDS);
        ViewPager pager = (ViewPager) activity.findViewById(com.hunting.matrix_callershow.R.id.viewpager);
        // Exactly one page is expected in the pager's adapter.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
