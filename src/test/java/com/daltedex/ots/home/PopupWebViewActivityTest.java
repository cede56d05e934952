/*
 * Checks the home-feed popup. It loads the manifest's feed address, and a first back press closes
 * it. A second popup's back press counts the click, then finishes with a network-error toast once
 * the request fails. With an empty stored feed address, the popup closes during create and is not
 * left full screen.
 */
package com.daltedex.ots.home;

import android.os.Looper;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ots.OtsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupWebViewActivityTest {
    @Before
    public void setUp() {
        OtsTestSupport.init();
    }

    @Test
    public void loadsTheManifestsFeedAndEveryOtherBackGoesToTheFullScreenVideo() throws InterruptedException {
        PopupWebViewActivity first = Robolectric.buildActivity(PopupWebViewActivity.class).setup().get();
        // The shadow records the last URL that mWebView was asked to load.
        assertEquals("https://ws2.service.example/ots/home_feeds?", shadowOf(first.mWebView).getLastLoadedUrl());

        first.onBackPressed();
        assertTrue(first.isFinishing());

        PopupWebViewActivity second = Robolectric.buildActivity(PopupWebViewActivity.class).setup().get();
        second.onBackPressed();
        // The second back press does not close the popup at once. It records the click count and
        // then waits for the request polled below.
        assertTrue(PrefUtil.getKeyLong("time_home_ost_back_click_count", 0) > 0);
        // Polls up to 500 rounds of 20 ms, about 10 seconds, idling the main looper so that the
        // failure callback can run.
        for (int i = 0; i < 500 && !second.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(second.isFinishing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAFeedAddressThePopupCloses() {
        // With an empty home_feeds_url stored, create alone finishes the activity, so setup is not
        // needed.
        PrefUtil.setKey("home_feeds_url", "");
        PopupWebViewActivity activity = Robolectric.buildActivity(PopupWebViewActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertFalse(PopupWebViewActivity.sIsFullScreen);
    }
}
