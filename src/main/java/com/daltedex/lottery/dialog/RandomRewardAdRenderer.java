/*
 * Fills a RandomRewardResultDialog's ad area with the first ad of a loaded list, working directly
 * on the dialog's views and presenter. A null or empty list only logs, so the container keeps
 * whatever visibility it already had. Otherwise the container is shown and the ad image loads
 * through Glide with rounded corners. The ad logo also loads, when there is one, and clicks go to
 * RandomRewardAdClickListener. The presenter then shows the native ad and reports it as exposed.
 */
package com.daltedex.lottery.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.lottery.view.GlideRoundTransform;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.lottery.utils.CollectionUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

class RandomRewardAdRenderer implements IAdView {

    final RandomRewardResultDialog dialog ;

    RandomRewardAdRenderer(RandomRewardResultDialog dialog) {
        this.dialog = dialog ;
    }

    @Override
    public void renderAd(List<AD> ads) {
        if (CollectionUtils.isEmpty(ads)) {
            TLog.i(RandomRewardResultDialog.TAG, StringDecoder.decode(""));
            return;
        }
        TLog.d(RandomRewardResultDialog.TAG, StringDecoder.decode("") + ads.size());
        dialog.mAdContainer.setVisibility(View.VISIBLE);

        // Only the first ad is rendered; any further ads in the list are ignored.
        AD item = ads.get(0);
        String url = item.getImageUrl();
        TLog.d(RandomRewardResultDialog.TAG, StringDecoder.decode("") + url);

        Glide.with(dialog.getContext())
                .load(url)
                .transform(new GlideRoundTransform(dialog.getContext()))
                .into(dialog.mAdIv);

        dialog.mAdClickWrapper.setOnClickListener(new RandomRewardAdClickListener(this, item));
        String adIcon = AdsUtils.getAdIcon(dialog.mAdLogo, item);
        // The logo loads only when AdsUtils gives a non-empty address; otherwise the logo view
        // keeps its previous image.
        if (!TextUtils.isEmpty(adIcon)) {
            Glide.with(dialog.mContext)
                    .load(adIcon)
                    .into(dialog.mAdLogo);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dialog.mCommercialAdPresenter.showNativeAd(dialog.mAdClickWrapper, params, item, new AdEventListener(this, item));
        // Exposure is reported right after showNativeAd, on the same wrapper view and ad item.
        dialog.mCommercialAdPresenter.onNativeExposed(dialog.mAdClickWrapper,item);

    }
}
