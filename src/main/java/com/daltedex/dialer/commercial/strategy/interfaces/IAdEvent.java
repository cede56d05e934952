/*
 * Lets a presenter report native clicks and exposures, and show rewarded, GDT unified, video and
 * native ads. The SDK's callbacks reach the listener passed with each ad.
 */
package com.daltedex.dialer.commercial.strategy.interfaces;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;

/**
 * What a presenter does with the ads of its traffic unit.
 */
public interface IAdEvent {
    void onNativeClicked(View view, AD ad);

    void onNativeExposed(View view, AD ad);

    void showRewardAd(Activity activity, AD ad, IRwardAdListener listener);

    void showGdtUnifiedAd(View parentView, AD ad, GdtUnifiedListener listener);

    void showVideoAd(View view, AD ad);

    /**
     * layoutParams sizes the container that is added to parentView.
     */
    void showNativeAd(ViewGroup parentView, ViewGroup.LayoutParams layoutParams, AD ad, GdtUnifiedListener listener);
}
