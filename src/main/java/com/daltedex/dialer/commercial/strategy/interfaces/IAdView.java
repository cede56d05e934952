/*
 * The callback through which a presenter hands its fetched ad list to a screen.
 */
package com.daltedex.dialer.commercial.strategy.interfaces;

import com.daltedex.ads.platform.AD;

import java.util.List;

/**
 * Gets the ads a presenter fetched; an empty list when none filled.
 */
public interface IAdView {
    void renderAd(List<AD> ads);
}
