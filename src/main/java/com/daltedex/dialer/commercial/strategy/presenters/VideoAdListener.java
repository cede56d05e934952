/*
 * Callbacks through which VideoAdPresenter reports reward-video progress, outcomes and the no-ad
 * or disabled cases.
 */
package com.daltedex.dialer.commercial.strategy.presenters;

public interface VideoAdListener {
    void onAdClick();

    void onAdShow();

    void onAdShowFull();

    void onAdClosed();

    void onAdComplete();

    void onAdError();

    void adDisabled();

    void onGetNoAd();

    void onAdSkipped();
}
