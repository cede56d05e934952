/*
 * Every callback has an empty body by default, so a subclass overrides only the events it needs.
 */
package com.daltedex.dialer.commercial.strategy.model;

/**
 * What an interstitial ad's screen hears of the ad.
 */
public abstract class AbsInterAdCall {
    public void onInterAdClick(Object ad) {
    }

    public void onInterAdShow(Object ad) {
    }

    public void onInterAdImageFail(Exception e) {
    }

    public void onInterShowNative() {
    }
}
