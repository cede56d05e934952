/*
 * Checks that the coins tab, hosted in a placeholder fragment the way the main screen's pager
 * hosts it, starts its page session and offers login only while its page is visible. The
 * placeholder adds a CoinsFragment as its first child, and the test reads the session and the
 * latest dialog to tell whether the tab has become active. A second placeholder added with the
 * default hint shows the same result when the tab is opened at once.
 */
package com.daltedex.lottery.coins;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.lottery.LotteryTestSupport;
import com.daltedex.lottery.dialog.WechatBottomDialog;
import com.daltedex.smartdialer.v6.TPDCoinsPlaceHolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoinsTabTest {

    /** The coins tab as the main screen's pager hosts it: shown only while its page is, then it offers login. */
    @Test
    public void coinsTabShowsOnlyWithItsHostAndThenOffersLogin() {
        LotteryTestSupport.init();
        CommercialManager.load(LotteryTestSupport.commercialWrapper());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain layout with a generated id serves as the container the pager would give the tab.
        LinearLayout pager = new LinearLayout(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        TPDCoinsPlaceHolderFragment offScreen = new TPDCoinsPlaceHolderFragment();
        // The hint is set to false before the fragment is added, so it is attached as an
        // off-screen page.
        offScreen.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(pager.getId(), offScreen).commitNow();
        // While hidden, the child has no session and no dialog has been shown.
        assertNull(coins(offScreen).mPageSession);
        assertNull(ShadowDialog.getLatestDialog());
        // Making the page visible must both start the session and show the login dialog.
        offScreen.setUserVisibleHint(true);
        assertNotNull(coins(offScreen).mPageSession);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WechatBottomDialog);
        // Opened at once, as by a deep link to the tab: the child has the host's hint once its view is there.
        ShadowDialog.reset();
        // The dialog record was reset first, so the check below can only see a dialog from this
        // second fragment; this one keeps the default visible hint.
        TPDCoinsPlaceHolderFragment opened = new TPDCoinsPlaceHolderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(pager.getId(), opened).commitNow();
        assertNotNull(coins(opened).mPageSession);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WechatBottomDialog);
    }

    private static CoinsFragment coins(Fragment tab) {
        // The CoinsFragment is taken as the first child, so this fails if the tab has not added
        // its child yet.
        return (CoinsFragment) tab.getChildFragmentManager().getFragments().get(0);
    }
}
