/*
 * Opens BrowserActivity with the intent IntentUtil builds for a page link and title, and checks
 * that the activity shows the title and loads the page in its WebView. It also checks that, with
 * no server answer, WhiteListController refuses the call entry and NativeConfig returns an empty
 * config.
 */
package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.IntentUtil;
import com.hunting.matrix_callershow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void theBrowserShowsTheForwardedPageAndTheWhiteListSaysNoWithoutItsServer() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                IntentUtil.viewLinkInOurWebPage("https://example.com/help", "Help", false, false, false)).setup().get();

        assertEquals("Help", ((TextView) activity.findViewById(R.id.browser_title)).getText().toString());
        // The shadow WebView records the last URL passed to it instead of loading anything.
        assertEquals("https://example.com/help", shadowOf((WebView) activity.findViewById(R.id.browser_web)).getLastLoadedUrl());
        assertFalse(WhiteListController.query("call"));
        assertEquals("", NativeConfig.fetcherConfig("call"));
    }
}
