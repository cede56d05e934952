/*
 * Builds the guess-song loading screen and advances the main looper's clock by three seconds so
 * its delayed steps run. The screen must then have started GuessSongNameActivity and be finishing
 * itself.
 */
package com.daltedex.module_callershow.ringtone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.daltedex.module_callershow.CallerEntryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuessSongLoadingActivityTest {

    @Test
    public void theLoadingBarFillsAndTheQuizFollows() {
        CallerEntryTest.init();
        GuessSongLoadingActivity loading = Robolectric.buildActivity(GuessSongLoadingActivity.class).setup().get();
        // idleMainLooper(3, SECONDS) runs every task due within three seconds of simulated time;
        // if the loading took longer, the next activity would not be started yet.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(loading).getNextStartedActivity();
        assertEquals(GuessSongNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, loading.isFinishing());
    }
}
