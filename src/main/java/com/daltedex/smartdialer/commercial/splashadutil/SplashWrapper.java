/*
 * Callers set the unit, controller key and countdown, then call initView, which reads them. Every
 * outcome comes back through the SplashRendCall: either an error when the controller blocks or no
 * placement is left, or a show followed by a time-over.
 */
package com.daltedex.smartdialer.commercial.splashadutil;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.daltedex.ads.platform.ADListener;
import com.daltedex.ads.platform.Platform;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.dialer.commercial.strategy.handler.AdControlServerManager;
import com.daltedex.smartdialer.Controller;

import java.util.List;

/**
 * Fills a splash screen: asks the platforms of the unit's cached splash placements in order,
 * shows the first ad that comes, and ends it after the countdown.
 */
public class SplashWrapper {
    private final Activity mActivity;
    /**
     * Stays 0 unless setTu is called before initView.
     */
    private int mTu;
    private String mController;
    /**
     * Read only inside onADPresent, so a change after initView still applies to an ad not yet
     * shown.
     */
    private int mCountDown;
    private FrameLayout mContainer;

    public interface SplashRendCall {
        void onSplashADError(String msg);

        void onSplashADshow(int type);

        void onSplashTimeOver();

        void onShowNativeAD();
    }

    public SplashWrapper(Activity activity) {
        mActivity = activity;
    }

    public void setTu(int tu) {
        mTu = tu;
    }

    /** A controller switch that must read "show"; an empty key needs none. */
    public void setController(String key) {
        mController = key;
    }

    /** Noah's switches are not kept in this build, so the key changes nothing. */
    public void setNoahKey(String key) {
    }

    /** Seconds the ad stays once shown. */
    public void setCountDown(int seconds) {
        mCountDown = seconds;
    }

    public void initView(SplashRendCall call) {
        // A null or empty key skips the controller check altogether.
        if (!TextUtils.isEmpty(mController) && !Controller.canShow(mController)) {
            call.onSplashADError("closed by controller " + mController);
            return;
        }
        // The container replaces the screen's whole content before any platform is asked, since
        // every placement draws into it.
        mContainer = new FrameLayout(mActivity);
        mActivity.setContentView(mContainer);
        show(AdControlServerManager.getInstance().getSplashInfo(mTu), 0, call);
    }

    private void show(final List<AdControlServerManager.SplashInfo> infos, final int index, final SplashRendCall call) {
        // An empty list reports an error just as running past the last placement does.
        if (infos == null || index >= infos.size()) {
            call.onSplashADError("no splash ad for " + mTu);
            return;
        }
        final AdControlServerManager.SplashInfo info = infos.get(index);
        Platform platform = Platforms.get(info.mPlartformID);
        if (platform == null) {
            show(infos, index + 1, call);
            return;
        }
        platform.getSplashAd(mActivity, mContainer, info.mPlacementID, new ADListener() {
            @Override
            public void onADPresent() {
                call.onSplashADshow(info.mPlartformID);
                // Long arithmetic keeps the conversion from overflowing: 5 seconds becomes 5000
                // ms.
                mContainer.postDelayed(call::onSplashTimeOver, mCountDown * 1000L);
            }

            @Override
            public void onADDismissed() {
                call.onSplashTimeOver();
            }

            @Override
            public void onADError(String error) {
                // A platform error never reaches the caller directly; the next placement is tried
                // instead.
                show(infos, index + 1, call);
            }

            @Override
            public void onADTimeOver() {
                call.onSplashTimeOver();
            }
        });
    }
}
