/*
 * Tracks the last tab position and a count of switches still to skip. Each real switch either
 * spends one skip or starts a chain that walks the unit's placements by index.
 */
package com.daltedex.smartdialer.commercial.interstitial;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.daltedex.ads.platform.Platform;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.dialer.commercial.strategy.handler.AdControlServerManager;
import com.daltedex.dialer.commercial.util.AdsConstant;

import java.util.List;

/**
 * Shows an interstitial ad when the user switches tabs, after skipping the number of switches
 * set as delay. The placements come from the cached control data of the interstitial unit, tried
 * in order until one platform shows an ad.
 */
public class InterstitialPresenter {
    private final Activity mActivity;
    /**
     * -1 means no tab has been reported yet, so the first setPosition never counts as a switch.
     */
    private int mPosition = -1;
    private int mDelay;

    public InterstitialPresenter(Activity activity) {
        mActivity = activity;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        // Repeating the current position is not a switch either. The new position is stored before
        // the delay check, so skipped switches still move it. With a delay of 2, the first two
        // switches only count down and the third shows an ad.
        boolean switched = mPosition >= 0 && position != mPosition;
        mPosition = position;
        if (!switched) {
            return;
        }
        if (mDelay > 0) {
            mDelay--;
            return;
        }
        show(AdControlServerManager.getInstance().getTuInfo(AdsConstant.TYPE_INTERSTITIAL_0), 0);
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    private void show(final List<AdControlServerManager.SplashInfo> infos, final int index) {
        // Ends quietly when no placements are cached, all were tried, or the screen is closing.
        if (infos == null || index >= infos.size() || mActivity.isFinishing()) {
            return;
        }
        AdControlServerManager.SplashInfo info = infos.get(index);
        Platform platform = Platforms.get(info.mPlartformID);
        if (platform == null) {
            show(infos, index + 1);
            return;
        }
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        // Any error moves on to the next placement.
        platform.showInteractionAd(mActivity, info.mPlacementID, metrics.widthPixels, metrics.heightPixels, error -> show(infos, index + 1));
    }
}
