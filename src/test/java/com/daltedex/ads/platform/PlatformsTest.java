package com.daltedex.ads.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.smartdialer.AdsPlatformOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlatformsTest {
    @Test
    public void installedPlatformsAnswerNoAd() throws Exception {
        BaseTestSupport.initBase();
        StatRecorder.initialize("usage_main", new UsageAssist(), false);
        Application app = RuntimeEnvironment.getApplication();
        Platforms.install(app, new AdsPlatformOptions(app), null);

        // Kuaishou's rewarded video: the SDK's error ends the request and is recorded.
        final CountDownLatch done = new CountDownLatch(1);
        final List<Throwable> errors = new ArrayList<>();
        Platforms.get(Platforms.KUAISHOU).getRewardAd(app, "4200", "").subscribe(
                ad -> { }, e -> { errors.add(e); done.countDown(); }, done::countDown);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, errors.size());
        StatRecorder.realTimeSend();
        assertTrue(BaseTestSupport.usageRecords().contains(StatConst.PATH_REWARD));

        // A platform the build has only a stand-in for tells the splash listener at once.
        final List<String> splashErrors = new ArrayList<>();
        Platforms.get(Platforms.GDT).getSplashAd(app, new FrameLayout(app), "p", splashErrors::add);
        assertEquals(1, splashErrors.size());
        assertEquals(null, Platforms.get(1));
    }
}
