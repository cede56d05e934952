/*
 * Receives fetched ads from the commercial presenter and shows the first one inside the dialog's
 * ad area. When the list is empty, the whole area is hidden. Otherwise it installs the click
 * listener and platform icon, then picks one of two layouts: a TTFeedAd whose type is 1 supplies
 * its own view, which goes into the video container, and any other ad is drawn as a rounded image
 * inside the click wrapper and handed to the presenter. It reads and writes the view fields that
 * LotterySuccessDialog binds before creating the presenter.
 */
package com.daltedex.lottery.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.lottery.ad.AdUtils;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.lottery.view.GlideRoundTransform;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

class AdRenderer implements IAdView {

    final LotterySuccessDialog dialog;
    final Context context;

    AdRenderer(LotterySuccessDialog dialog, Context mContext) {
        this.dialog = dialog;
        this.context = mContext;
    }

    @Override
    public void renderAd(List<AD> ads) {
        // An empty result collapses the ad area with GONE, so no blank space is left in the
        // dialog.
        if (CollectionUtils.isEmpty(ads)) {
            TLog.i(getClass().getSimpleName(), StringDecoder.decode(""));
            dialog.mAdContainer.setVisibility(View.GONE);
            return;
        } else {
            TLog.d(getClass().getSimpleName(), StringDecoder.decode("")
                    + ads.size());
        }
        dialog.mAdContainer.setVisibility(View.VISIBLE);
        // Only the first ad is rendered; any further ads in the list are ignored.
        final AD ad = ads.get(0);
        final String imageUrl = ad.getImageUrl();
        TLog.d(getClass().getSimpleName(), StringDecoder.decode("") + imageUrl);
        // The cast expects the dialog to have been built with an Activity context; rendering stops
        // here if that Activity is destroyed or finishing.
        Activity activity = (Activity) context;
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

        dialog.mAdClickWrapper.setOnClickListener(new AdClickListener(this, ad));

        AdUtils.setAdPlatformIcon(ad, dialog.mAdPlatform);

        Object raw = ad.getRaw();

        // For example, a TTFeedAd raw object with type 2 still takes this image branch; only a
        // TTFeedAd with type 1 reaches the feed-view branch.
        if (!(raw instanceof TTFeedAd) || ad.getType() != 1) {
            TLog.i(dialog.TAG, StringDecoder.decode(""));
            dialog.mAdContent.setVisibility(View.VISIBLE);
            dialog.mAdClickWrapper.setVisibility(View.VISIBLE);
            dialog.mVideoAdContainer.setVisibility(View.GONE);
            Glide.with(dialog.getContext())
                    .load(imageUrl)
                    .listener(new AdImageListener(this))
                    .bitmapTransform(new Transformation[]{new GlideRoundTransform(dialog.getContext())})
                    .into(dialog.mAdContent);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The wrapper and match-parent params go to the presenter with a GdtClickListener,
            // which reports clicks raised by the ad SDK back as native clicks.
            dialog.mCommercialAdPresenter.showNativeAd(dialog.mAdClickWrapper, params, ad, new GdtClickListener(this, ad));


        } else {
            TLog.i(dialog.TAG, StringDecoder.decode(""));
            // the feed ad renders its own view, so the image views are hidden
            dialog.mAdContent.setVisibility(View.GONE);
            dialog.mAdClickWrapper.setVisibility(View.GONE);
            View adView = ((TTFeedAd) raw).getAdView();
            // Clearing first keeps a view from an earlier renderAd call from stacking under the
            // new feed view.
            dialog.mVideoAdContainer.removeAllViews();
            dialog.mVideoAdContainer.setVisibility(View.VISIBLE);
            dialog.mVideoAdContainer.addView(adView);
            TLog.i(dialog.TAG, StringDecoder.decode(""));

        }
        // Exposure is reported after either branch, always passing mAdContent as the exposed view.
        dialog.mCommercialAdPresenter.onNativeExposed(dialog.mAdContent, ad);

    }

}
