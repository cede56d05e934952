package com.daltedex.lottery.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.AppServerSupport;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.lottery.LotteryTestSupport;
import com.daltedex.lottery.bean.CarveupStateBean;
import com.daltedex.lottery.coins.carveup.CarveManager;
import com.daltedex.lottery.dialog.WechatBottomDialog;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.v6.TPDCoinsPlaceHolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinsTabTest {

    /** The coins tab as the main screen's pager hosts it: shown only while its page is, then it offers login. */
    @Test
    public void coinsTabShowsOnlyWithItsHostAndThenOffersLogin() {
        LotteryTestSupport.init();
        CommercialManager.load(LotteryTestSupport.commercialWrapper());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout pager = new LinearLayout(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        TPDCoinsPlaceHolderFragment offScreen = new TPDCoinsPlaceHolderFragment();
        offScreen.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(pager.getId(), offScreen).commitNow();
        assertNull(coins(offScreen).mPageSession);
        assertNull(ShadowDialog.getLatestDialog());
        offScreen.setUserVisibleHint(true);
        assertNotNull(coins(offScreen).mPageSession);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WechatBottomDialog);
        // Opened at once, as by a deep link to the tab: the child has the host's hint once its view is there.
        ShadowDialog.reset();
        TPDCoinsPlaceHolderFragment opened = new TPDCoinsPlaceHolderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(pager.getId(), opened).commitNow();
        assertNotNull(coins(opened).mPageSession);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WechatBottomDialog);
    }

    /** A pager marks the tab shown before the tab has its view: it offers nothing until then. */
    @Test
    public void coinsTabMarkedShownBeforeItHasItsViewWaits() {
        LotteryTestSupport.init();
        new CoinsFragment().setUserVisibleHint(true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The carve-up state from the server reaches each listener, also past one that stops listening as it hears. */
    @Test
    public void carveUpStateReachesItsListeners() throws Exception {
        AppServerSupport.start();
        UserPrivacyManager.getInstance().accept();
        AppServerSupport.await(() -> !AccountUtil.getAuthToken().isEmpty());
        List<CarveupStateBean> heard = new ArrayList<>();
        CarveManager.getInstance().regiserListener(new CarveManager.IStateChange() {
            public void onDataChange(CarveupStateBean state) {
                CarveManager.getInstance().unRegisterListener(this);
                heard.add(state);
            }
        });
        CarveManager.getInstance().update(heard::add, true);
        AppServerSupport.await(() -> heard.size() == 2);
        assertEquals(1, heard.get(1).cur_state);
    }

    private static CoinsFragment coins(Fragment tab) {
        return (CoinsFragment) tab.getChildFragmentManager().getFragments().get(0);
    }
}
