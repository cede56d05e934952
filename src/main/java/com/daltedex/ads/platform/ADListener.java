package com.daltedex.ads.platform;

/**
 * Callbacks of the ads a platform shows itself (splash, banner, interstitial).
 */
public interface ADListener {
    void onADReady();

    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onADError(String error);

    void onADTimeOver();
}
