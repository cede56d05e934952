/*
 * Points the app's network layer at a local shared server for a Robolectric test. It then lets
 * wall-clock time and the main looper advance together until a condition holds. start must run
 * before any request: it stores the server address in preferences and only then calls
 * NetHandler.init. await is the polling loop the tests use for answers that arrive on other
 * threads and are posted back to the main thread.
 */
package com.daltedex.dialer.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.appserver.AppServer;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.function.BooleanSupplier;

/** Points the app at the stand-in of its server, as the runner does: one server a JVM sandbox. */
public final class AppServerSupport {
    public static void start() throws Exception {
        // Earlier tests of this sandbox leave timers running (the caller-show tab's wait for a token, say),
        // which would act on the token these tests get: their Rx threads are stopped and started anew.
        rx.schedulers.Schedulers.shutdown();
        rx.schedulers.Schedulers.start();
        // startShared supplies the port, which is appended to the loopback host. The key is
        // written before NetHandler.init is called.
        PrefUtil.setKey("app_server_address", "127.0.0.1:" + AppServer.startShared());
        NetHandler.init();
    }

    /** Lets time pass (real and device) for the server's answers and what they post on the main thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms each, about five seconds. If the condition still does not
        // hold, the assert after the loop fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        assertTrue(condition.getAsBoolean());
    }
}
