/*
 * Wraps an AdNativePresenter for views that want only the ad list, dropping the control data.
 * Exposure and click reports go straight to each ad's wrapper.
 */
package com.daltedex.dialer.commercial.adbase;

import android.content.Context;
import android.view.View;

import com.daltedex.ads.platform.AD;

import java.util.List;

/**
 * Fetches the ads of a traffic unit for a list that caches them.
 */
public class AdPresenter {
    public interface IView {
        void render(List<AD> list);
    }

    private final AdNativePresenter mPresenter;

    public AdPresenter(Context context, final IView view, int tu, int adNum) {
        // view must not be null, because the lambda calls it directly.
        mPresenter = new AdNativePresenter(context, (data, ads) -> view.render(ads), tu, adNum);
    }

    public void fetchIfNeeded() {
        // No extra is passed; requestAds hands the extra to rewarded-video requests.
        mPresenter.fetchIfNeeded(null);
    }

    public void onNativeExposed(View view, AD ad) {
        if (ad != null) {
            ad.onExposed(view);
        }
    }

    public void onNativeClicked(View view, AD ad) {
        if (ad != null) {
            ad.onClicked(view);
        }
    }

    public void destroy() {
        // After this, no render reaches the view and any running fetch is cancelled.
        mPresenter.onDestroy();
    }
}
