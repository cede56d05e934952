/*
 * Walks through the uninstall popup. With key_is_install false, the title reports the leftover
 * size. The clean button asks for a video ad and shows a toast when none arrives. A RESULT_OK from
 * PopupInstallCleanActivity then closes the popup. The clean screen is started with the popup's
 * REQUEST_CODE so its result can be fed back to the popup through the shadow.
 */
package com.daltedex.ots.install;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daltedex.module_ots.R;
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
public class PopupInstallActivityTest {
    @Before
    public void setUp() {
        OtsTestSupport.init();
    }

    @Test
    public void cleanAsksForTheVideoAndTheCleanScreenClosesThePopup() throws InterruptedException {
        Intent intent = new Intent().putExtra("key_is_install", false);
        PopupInstallActivity popup = Robolectric.buildActivity(PopupInstallActivity.class, intent).setup().get();
        // The title starts with the uninstalled message, and the leftover size in this environment
        // is 0 M.
        assertTrue(((TextView) popup.findViewById(R.id.tv_title)).getText().toString().startsWith("应用已卸载，发现 0 M残留垃圾"));

        popup.findViewById(R.id.tv_clean).performClick();
        // Polls up to 500 rounds of 20 ms until any toast appears, idling the main looper so that
        // the ad callback runs.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("广告获取失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // A failed ad load shows its toast but keeps the popup open.
        assertFalse(popup.isFinishing());

        // REQUEST_CODE ties the clean screen's result to the popup, and 3 is passed as given.
        PopupInstallCleanActivity.startActivity(popup, 3, PopupInstallActivity.REQUEST_CODE);
        Intent clean = shadowOf(popup).getNextStartedActivity();
        PopupInstallCleanActivity cleanScreen = Robolectric.buildActivity(PopupInstallCleanActivity.class, clean).setup().get();
        cleanScreen.findViewById(R.id.tv_done).performClick();
        assertTrue(cleanScreen.isFinishing());
        // The clean screen's RESULT_OK is delivered to the popup by hand through its shadow, and
        // that result is what closes it.
        shadowOf(popup).receiveResult(clean, Activity.RESULT_OK, null);
        assertTrue(popup.isFinishing());
    }
}
