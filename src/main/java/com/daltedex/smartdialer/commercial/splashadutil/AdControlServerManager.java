/*
 * An eager singleton that forwards to the commercial module's class of the same name, written out
 * in full because the simple names clash.
 */
package com.daltedex.smartdialer.commercial.splashadutil;

import com.daltedex.dialer.commercial.util.AdsConstant;

import java.util.Arrays;

/**
 * Caches the control-server data of the splash and interstitial units ahead, through the
 * commercial module's manager.
 */
public class AdControlServerManager {
    private static final AdControlServerManager sInstance = new AdControlServerManager();

    public static AdControlServerManager getInstance() {
        return sInstance;
    }

    public void startCacheSplashCSData() {
        com.daltedex.dialer.commercial.strategy.handler.AdControlServerManager.getInstance().startCacheSplashCSData();
    }

    /**
     * Asks for the interstitial unit alone, with null as the second argument.
     */
    public void startCacheInterCSData() {
        com.daltedex.dialer.commercial.strategy.handler.AdControlServerManager.getInstance()
                .startCacheData(Arrays.asList(AdsConstant.TYPE_INTERSTITIAL_0), null);
    }
}
