/*
 * Checks the ordering and cancellation rules of BackgroundExecutor's serial and delayed tasks on
 * real threads. It also checks UiThreadExecutor's delayed tasks on the main looper. Background
 * results are awaited with a latch and a real sleep, while UI tasks run only when the test
 * advances the looper clock.
 */
package com.daltedex.dialer.base.baseutil.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorTest {
    @Test
    public void serialTasksRunInOrderAndCancelledOnesNever() throws Exception {
        final List<String> done = new CopyOnWriteArrayList<>();
        final CountDownLatch latch = new CountDownLatch(3);
        // This task carries the id "check", the value 100 and the "serial" key. The
        // cancelAll("check") call below must keep it from ever running.
        BackgroundExecutor.execute(() -> done.add("cancelled"), "check", 100, "serial", BackgroundExecutor.ThreadType.IO);
        // The first serial task sleeps 100 ms. If the queue let tasks overlap, "second" would be
        // added before "first".
        BackgroundExecutor.execute(() -> {
            sleep(100);
            done.add("first");
            latch.countDown();
        }, null, "serial", BackgroundExecutor.ThreadType.IO);
        BackgroundExecutor.execute(() -> {
            done.add("second");
            latch.countDown();
        }, null, "serial", BackgroundExecutor.ThreadType.IO);
        BackgroundExecutor.execute(() -> {
            done.add("delayed");
            latch.countDown();
        }, 50, BackgroundExecutor.ThreadType.NETWORK);
        BackgroundExecutor.cancelAll("check", false);

        // The latch of 3 stands for first, second and delayed. The further 200 ms gives the
        // cancelled task time to show up if it had not been removed.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(-1, done.indexOf("cancelled"));
        assertTrue(done.indexOf("first") < done.indexOf("second"));
    }

    @Test
    public void uiTasksRunAfterTheirDelayUnlessCancelledById() {
        final List<String> done = new CopyOnWriteArrayList<>();
        UiThreadExecutor.execute(() -> done.add("later"), 1000);
        // Same 1000 ms delay as the untagged task but tagged "guide", so cancelAll("guide") drops
        // only this one.
        UiThreadExecutor.execute("guide", () -> done.add("cancelled"), 1000);
        UiThreadExecutor.cancelAll("guide");
        // 500 ms is short of the delay, so nothing has run. A further 600 ms takes the clock past
        // 1000 ms, and only "later" runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(done.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, done.size());
        assertEquals("later", done.get(0));
    }

    /**
     * Wraps the checked InterruptedException so the lambda bodies can sleep.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
