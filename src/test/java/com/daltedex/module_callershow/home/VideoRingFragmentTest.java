/*
 * Checks that the video-ring fragment builds its view once it is hosted in a plain
 * FragmentActivity. The caller-show module is set up first and the fragment is added at once. The
 * test then expects its web view to exist and be visible, and expects a new ArcMenuView to contain
 * the main menu icon.
 */
package com.daltedex.module_callershow.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.home.widget.ArcMenuView;
import com.daltedex.module_callershow.home.widget.VideoRingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoRingFragmentTest {

    @Test
    public void theVideoRingPageShowsItsWebPageInAHostActivity() {
        CallerEntryTest.init();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoRingFragment fragment = new VideoRingFragment();
        // commitNow runs the add at once, so getView on the next line already returns the inflated
        // root; a plain commit would still be pending and give null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        assertTrue(root.findViewById(R.id.webview) instanceof VideoRingWebView);
        assertEquals(View.VISIBLE, root.findViewById(R.id.webview).getVisibility());
        assertNotNull(new ArcMenuView(activity).findViewById(R.id.menu_main_iv));
    }
}
