/*
 * remoteReqAd asks the controller whether "tabbar_ad" can show and stores the boolean answer under
 * a preference key for the tab bar to read.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.Controller;

/**
 * The tab bar's ad entry: the controller tells whether it shows; the answer is kept for the tab bar.
 */
public class TouchLifeTabbarAdManager {
    private static final TouchLifeTabbarAdManager sInst = new TouchLifeTabbarAdManager();

    public static TouchLifeTabbarAdManager getInst() {
        return sInst;
    }

    public void remoteReqAd() {
        PrefUtil.setKey("tabbar_ad_show", Controller.canShow("tabbar_ad"));
    }
}
