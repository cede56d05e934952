/*
 * Covers three commercial screens under Robolectric: CoinTaskAssist's task actions and states,
 * SplashActivity started with no ad available, and the ots BrowserActivity loading the URL in its
 * extra. setUp prepares the base module and the usage stat recorder before each test. Launches are
 * read from Robolectric shadows instead of being run.
 */
package com.daltedex.smartdialer.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.ringtone.GuessSongLoadingActivity;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.smartdialer.bean.SplashErrorBean;
import com.daltedex.smartdialer.commercial.ots.SplashActivity;
import com.daltedex.smartdialer.commercial.web.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommercialScreensTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test so that base utilities and the usage stat recorder are ready
        // before any screen is built.
        BaseTestSupport.initBase();
        StatRecorder.initialize("usage_main", new UsageAssist(), false);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void coinTasksOpenTheirScreensAndAnswerTheirStates() {
        CoinTaskAssist assist = new CoinTaskAssist();
        // A plain activity is enough as the host whose shadow records what doTask starts.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assist.doTask("challenge_song", activity);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GuessSongLoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(74011, started.getIntExtra("event_source", 0));
        assertTrue(assist.isTaskEnable("challenge_song"));

        // Once guess_song_max is set, the same task starts nothing and reports itself disabled.
        PrefUtil.setKey("guess_song_max", true);
        assist.doTask("challenge_song", activity);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(assist.isTaskEnable("challenge_song"));
        assertFalse(assist.isTaskEnable("plug_in_kuaishou"));
        assertEquals("去设置", assist.getTaskText("permission_allow"));
    }

    @Test
    public void switchSplashWithNoAdClosesAndTellsTheBus() {
        final List<Object> events = new ArrayList<>();
        // Collects every SplashErrorBean posted on the bus; the subscription stays open for the
        // whole test.
        CsBus.getIns().toObservable(SplashErrorBean.class).subscribe(events::add);
        SplashActivity.startADActivity(app, 102065);
        // Two calls in a row record only one intent, which the null check below confirms.
        SplashActivity.startADActivity(app, 102065);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, started).setup();
        // With no ad the activity finishes during setup and posts exactly one error event.
        assertTrue(controller.get().isFinishing());
        assertEquals(1, events.size());
        // Destroying the activity clears the static sLive flag.
        controller.destroy();
        assertFalse(SplashActivity.sLive);
    }

    @Test
    public void browserLoadsTheUrlOfItsExtras() {
        Intent intent = new Intent(app, BrowserActivity.class).putExtra(BrowserActivity.EXTRA_URL, "https://example.com/page");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The activity puts its WebView in as the first child of the body container.
        ViewGroup body = activity.findViewById(com.daltedex.module_ots.R.id.body);
        WebView web = (WebView) body.getChildAt(0);
        assertEquals("https://example.com/page", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
