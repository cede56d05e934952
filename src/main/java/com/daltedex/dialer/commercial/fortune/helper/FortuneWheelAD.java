/*
 * Fetches native ads for the fortune native slot through CommercialAdPresenter and stores them in
 * AdCacheManager under that slot. fetchAD clears the cache's ad index before asking the presenter
 * to fetch. renderAd receives the result, drops null ads and ads whose image URL has already
 * appeared, and puts the remaining list into the cache.
 */
package com.daltedex.dialer.commercial.fortune.helper;

import android.content.Context;
import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.fortune.interfaces.IHelper;
import com.daltedex.dialer.commercial.strategy.handler.AdCacheManager;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.dialer.commercial.util.CommercialUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class FortuneWheelAD implements IHelper, IAdView {
    private CommercialAdPresenter mCommercialAdPresenter;

    public FortuneWheelAD(Context context) {
        mCommercialAdPresenter = new CommercialAdPresenter(context, CommercialManager.CommercialWrapper.getTuModel().mFortuneNativeTu, this, 10);
    }

    public void fetchAD() {
        // Clearing the index first means the next reads from the cache start again after the new
        // fetch.
        AdCacheManager.getInstance().clearAdIndex();
        mCommercialAdPresenter.fetchIfNeeded();
    }

    @Override
    public void init(View parentView) {
    }

    @Override
    public void onDestroy() {
        if (mCommercialAdPresenter != null) {
            mCommercialAdPresenter.onDestroy();
        }
    }

    @Override
    public void renderAd(List<AD> adList) {
        TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + adList);
        // When the list is reported empty, the cache is left unchanged rather than overwritten
        // with an empty list.
        if (CommercialUtil.isEmpty(adList)) {
            return;
        }

        List<String> repeatedItems = new ArrayList<>();
        List<AD> filteredADs = new ArrayList<>();

        for (AD ad : adList) {
            if (ad == null) {
                continue;
            }

            String imgUrl = ad.getImageUrl();
            // Keeps the first ad for each image URL. With URLs A, B and A, the first two ads are
            // kept. A null URL is also counted as a value, so only the first ad with no URL is
            // kept.
            if (!repeatedItems.contains(imgUrl)) {
                repeatedItems.add(imgUrl);
                filteredADs.add(ad);
            }
        }

        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""), adList.size(), filteredADs.size());

        AdCacheManager.getInstance().putCacheAD(CommercialManager.CommercialWrapper.getTuModel().mFortuneNativeTu, filteredADs);
    }
}
