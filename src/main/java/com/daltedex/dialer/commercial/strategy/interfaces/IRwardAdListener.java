/*
 * Hears a rewarded video's playback and interaction events, from its start to its close or an
 * error.
 */
package com.daltedex.dialer.commercial.strategy.interfaces;

public interface IRwardAdListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();

    void onVideoError();
}
