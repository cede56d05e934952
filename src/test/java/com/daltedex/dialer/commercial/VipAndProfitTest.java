/*
 * Robolectric tests cover how VIP state is saved, read back and used to decide which ad units
 * still show ads, and how the profit screen's bottom bar switches pages. Each test starts from
 * initBase, and the profit screen is built from the intent its own start method produced, so it
 * gets the extras the caller passed.
 */
package com.daltedex.dialer.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.commercial.profit.NotificationProfitActivity;
import com.daltedex.dialer.commercial.profit.model.FragFactoryModel;
import com.daltedex.dialer.commercial.vip.VIP;
import com.daltedex.dialer.commercial.vip.model.VipInfoBean;
import com.daltedex.dialer.commercial.widget.CustomViewPager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VipAndProfitTest {
    @Before
    public void setUp() {
        BaseTestSupport.initBase();
    }

    @Test
    public void vipStateIsKeptAndDecidesWhichUnitsStillShowAds() {
        // The in-memory flag is cleared after saving, so loadVIP can turn it true only by reading
        // the saved state back.
        VIP.saveVIP(new Gson().fromJson("{\"is_vip\":1}", VipInfoBean.ResultBean.class));
        VIP.sIsVip = false;
        VIP.loadVIP();
        assertTrue(VIP.sIsVip);
        // While VIP, only the unit set here, 102001, still needs ads; any other unit such as
        // 102002 does not.
        VIP.setVIPADTU(102001);
        assertTrue(VIP.isNeedAD(102001));
        assertFalse(VIP.isNeedAD(102002));

        // After clearing, loadVIP leaves the flag false, and every unit needs ads again.
        VIP.clearVIP();
        VIP.loadVIP();
        assertFalse(VIP.sIsVip);
        assertTrue(VIP.isNeedAD(102002));
    }

    @Test
    public void profitScreenSwitchesPagesFromItsBottomBar() {
        ArrayList<FragFactoryModel> tabs = new ArrayList<>();
        // Two tabs of the same fragment class, each with an unselected and a selected icon.
        tabs.add(new FragFactoryModel(Fragment.class, null, android.R.drawable.star_off, android.R.drawable.star_on));
        tabs.add(new FragFactoryModel(Fragment.class, null, android.R.drawable.star_off, android.R.drawable.star_on));
        // start only records the intent; the activity is then built from that intent so it
        // receives the tab list.
        NotificationProfitActivity.start(RuntimeEnvironment.getApplication(), tabs);
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationProfitActivity activity = Robolectric.buildActivity(NotificationProfitActivity.class, started).setup().get();

        LinearLayout bar = activity.findViewById(R.id.bottom_nati_content);
        CustomViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, bar.getChildCount());
        // The selected tab's image is disabled, so the first tab starts selected.
        assertFalse(bar.getChildAt(0).findViewById(R.id.tabImg).isEnabled());

        // Clicking the second tab turns the pager to page 1 and moves the disabled state from the
        // first image to the second.
        bar.getChildAt(1).findViewById(R.id.tabImg).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(bar.getChildAt(0).findViewById(R.id.tabImg).isEnabled());
        assertFalse(bar.getChildAt(1).findViewById(R.id.tabImg).isEnabled());
    }

    @Test
    public void profitScreenStartedWithNoTabListOpensEmpty() {
        // This overload passes no tab list, and the bar must then have no children.
        NotificationProfitActivity.start(RuntimeEnvironment.getApplication(), true);
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationProfitActivity activity = Robolectric.buildActivity(NotificationProfitActivity.class, started).setup().get();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.bottom_nati_content)).getChildCount());
    }
}
