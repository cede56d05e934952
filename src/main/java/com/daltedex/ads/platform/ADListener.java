/*
 * Only onADError must be implemented; the other callbacks default to empty bodies, so a listener
 * overrides just the ones it needs.
 */
package com.daltedex.ads.platform;

/**
 * Callbacks of the ads a platform shows itself (splash, banner, interstitial).
 */
public interface ADListener {
    default void onADReady() {
    }

    default void onADPresent() {
    }

    default void onADClicked() {
    }

    default void onADDismissed() {
    }

    void onADError(String error);

    default void onADTimeOver() {
    }
}
