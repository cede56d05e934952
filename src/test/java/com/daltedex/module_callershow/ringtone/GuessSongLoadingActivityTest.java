/*
 * Robolectric tests for the guess-song flow. GuessSongLoadingActivity, once its loading bar fills,
 * must start GuessSongNameActivity and finish, or with no active network only finish. The quiz
 * must finish on back before its stage arrives. The loading tests advance the main looper clock by
 * three seconds so the bar can run to its end.
 */
package com.daltedex.module_callershow.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daltedex.lottery.LotteryTestSupport;
import com.daltedex.module_callershow.CallerEntryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuessSongLoadingActivityTest {

    @Test
    public void theLoadingBarFillsAndTheQuizFollows() {
        CallerEntryTest.init();
        GuessSongLoadingActivity loading = Robolectric.buildActivity(GuessSongLoadingActivity.class).setup().get();
        // Idling the main looper for three seconds runs every delayed step posted within that
        // span; the quiz intent must then be the next started activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(loading).getNextStartedActivity();
        assertEquals(GuessSongNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, loading.isFinishing());
    }

    @Test
    public void withoutANetworkTheFullBarClosesTheLoadingScreen() {
        CallerEntryTest.init();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity manager report no network, so
        // after the bar fills no activity may start.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        GuessSongLoadingActivity loading = Robolectric.buildActivity(GuessSongLoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(loading).getNextStartedActivity());
        assertEquals(true, loading.isFinishing());
    }

    @Test
    public void backOnTheQuizBeforeItsStageArrivesLeavesIt() {
        CallerEntryTest.init();
        // The quiz also needs LotteryTestSupport.init, and only create runs, so back is pressed
        // before the activity has resumed.
        LotteryTestSupport.init();
        GuessSongNameActivity quiz = Robolectric.buildActivity(GuessSongNameActivity.class).create().get();
        quiz.onBackPressed();
        assertEquals(true, quiz.isFinishing());
    }
}
