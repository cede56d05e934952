/*
 * Keeps one process-wide registry that maps each integer tu to the IAdEvent handler registered for
 * it, and forwards ad clicks, exposures and show requests to that handler. Every dispatch method
 * looks the handler up through popAdEvent and does nothing when none is registered, so callers
 * never see a failure for an unknown tu. Handlers are added with registerAdPresenter and dropped
 * with unRegisterAdPresenter.
 */
package com.daltedex.dialer.commercial.strategy.handler;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdEvent;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdEventManager;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;

import java.util.HashMap;

public class AdEventManager implements IAdEventManager {
    /**
     * Keyed by tu, so registering a second handler for the same tu replaces the first.
     */
    private HashMap<Integer, IAdEvent> mListeners = new HashMap<>();

    private static volatile AdEventManager sAdEventManager;

    private AdEventManager() {

    }

    /**
     * Double-checked locking: the unlocked null check skips the lock once the instance exists, and
     * volatile makes sure other threads see a fully built instance.
     */
    public static IAdEventManager getInstance() {
        if (sAdEventManager == null) {
            synchronized (AdEventManager.class) {
                if (sAdEventManager == null) {
                    sAdEventManager = new AdEventManager();
                }
            }
        }
        return sAdEventManager;
    }

    @Override
    public IAdEvent popAdEvent(int tu) {
        if (mListeners != null && mListeners.containsKey(tu)) {
            return mListeners.get(tu);
        }
        return null;
    }

    @Override
    public void registerAdPresenter(int tu, IAdEvent listener) {
        if (mListeners != null) {
            mListeners.put(tu, listener);
        }
    }

    @Override
    public void unRegisterAdPresenter(int tu) {
        // Removes the entry only after the lookup finds a handler, so an unknown tu is a no-op.
        if (popAdEvent(tu) != null) {
            mListeners.remove(tu);
        }
    }

    @Override
    public void notifyAdClick(int tu, View view, AD ad) {
        // As in each dispatch method below, a call for a tu with no handler is dropped without
        // notice.
        IAdEvent event = popAdEvent(tu);
        if (event != null) {
            event.onNativeClicked(view, ad);
        }
    }

    @Override
    public void showRewardAd(int tu, Activity context, AD ad, IRwardAdListener adListener) {
        IAdEvent event = popAdEvent(tu);
        if (event != null) {
            event.showRewardAd(context, ad, adListener);
        }
    }

    @Override
    public void showGdtUnifiedAd(int tu, View parentView, AD ad, GdtUnifiedListener adListener) {
        IAdEvent event = popAdEvent(tu);
        if (event != null) {
            event.showGdtUnifiedAd(parentView, ad, adListener);
        }
    }

    @Override
    public void showVideoAd(int tu, View view, AD ad) {
        IAdEvent event = popAdEvent(tu);
        if (event != null) {
            event.showVideoAd(view, ad);
        }
    }

    @Override
    public void showNativeAd(int tu, ViewGroup parentView, ViewGroup.LayoutParams layoutParams,
            AD ad, GdtUnifiedListener adListener) {
        IAdEvent event = popAdEvent(tu);
        if (event != null) {
            event.showNativeAd(parentView, layoutParams, ad, adListener);
        }
    }

    @Override
    public void notifyAdExpose(int tu, View view, AD ad) {
        IAdEvent event = popAdEvent(tu);
        if (event != null) {
            event.onNativeExposed(view, ad);
        }
    }
}
