/*
 * Routes ad events by traffic unit. Presenters are registered and unregistered under a tu, and
 * each notify or show call names the tu whose presenter should handle it.
 */
package com.daltedex.dialer.commercial.strategy.interfaces;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;

public interface IAdEventManager {
    IAdEvent popAdEvent(int tu);

    void registerAdPresenter(int tu, IAdEvent listener);

    void unRegisterAdPresenter(int tu);

    void notifyAdClick(int tu, View view, AD ad);

    void showRewardAd(int tu, Activity context, AD ad, IRwardAdListener adListener);

    void showGdtUnifiedAd(int tu, View parentView, AD ad, GdtUnifiedListener adListener);

    void showVideoAd(int tu, View view, AD ad);

    void showNativeAd(int tu, ViewGroup parentView, ViewGroup.LayoutParams layoutParams, AD ad, GdtUnifiedListener adListener);

    void notifyAdExpose(int tu, View view, AD ad);
}
