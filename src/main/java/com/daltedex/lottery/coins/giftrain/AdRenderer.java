/*
 * Fills the reward dialog's ad area when the presenter delivers ads, using only the first ad in
 * the list. An empty list hides both ad containers. Otherwise it sets the click listener and
 * reports exposure. The ad is then shown in one of two ways: as the TTFeedAd's own view in the
 * video container, or as a Glide-loaded image bound to the Gdt container by the presenter. It
 * writes the dialog's package-visible views directly, so those views must be found before ads
 * arrive.
 */
package com.daltedex.lottery.coins.giftrain;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.DimentionUtil;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.lottery.ad.AdUtils;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.lottery.view.GlideRoundTransform;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

class AdRenderer implements IAdView {
    final Context context;
    final GiftRainRewardDialog dialog;


    AdRenderer(GiftRainRewardDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void renderAd(List<AD> list) {
        // With no ad, both containers are hidden so no blank ad space remains.
        if (CollectionUtils.isEmpty(list)) {
            TLog.i(getClass().getSimpleName(), StringDecoder.decode(""));
            this.dialog.mAdContainer.setVisibility(View.GONE);
            this.dialog.gdtAdContainer.setVisibility(View.GONE);
            return;
        }
        TLog.d(getClass().getSimpleName(), StringDecoder.decode("") + list.size());
        this.dialog.mAdContainer.setVisibility(View.VISIBLE);
        this.dialog.gdtAdContainer.setVisibility(View.VISIBLE);
        AD item = list.get(0);
        String imageUrl = item.getImageUrl();
        TLog.d(getClass().getSimpleName(), StringDecoder.decode("") + imageUrl);
        // The context is cast to Activity; when that activity is finishing or destroyed the method
        // stops with the containers already visible but before any listener, exposure report or
        // image load.
        Activity activity = (Activity) this.context;
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        this.dialog.gdtAdContainer.setOnClickListener(new AdClickListener(this, item));
        // Exposure is reported before the type check, so both display branches count it.
        this.dialog.mAdPresenter.onNativeExposed(this.dialog.mAdContent, item);
        AdUtils.setAdPlatformIcon(item, this.dialog.mAdPlatform);
        Object raw = item.getRaw();
        // Video feed ads render their own view; other ads show the image
        if (raw instanceof TTFeedAd && item.getType() == 1) {
            TLog.i(this.dialog.TAG, StringDecoder.decode(""));
            this.dialog.mAdContent.setVisibility(View.GONE);
            this.dialog.gdtAdContainer.setVisibility(View.GONE);
            View adView = ((TTFeedAd) raw).getAdView();
            // Clearing first keeps a second render from stacking another ad view in the container.
            this.dialog.mVideoAdContainer.removeAllViews();
            this.dialog.mVideoAdContainer.setVisibility(View.VISIBLE);
            this.dialog.mVideoAdContainer.addView(adView);
            TLog.i(this.dialog.TAG, StringDecoder.decode(""));
        } else {
            TLog.i(this.dialog.TAG, StringDecoder.decode(""));
            this.dialog.mAdContent.setVisibility(View.VISIBLE);
            this.dialog.gdtAdContainer.setVisibility(View.VISIBLE);
            this.dialog.mVideoAdContainer.setVisibility(View.GONE);
            // Corners are rounded by GlideRoundTransform; the request listener leaves Glide's
            // normal handling in place.
            Glide.with(this.dialog.getContext()).load(imageUrl).listener(new GlideRequestListener(this)).bitmapTransform(new Transformation[]{new GlideRoundTransform(this.dialog.getContext())}).into(this.dialog.mAdContent);
            // A 274 by 152 dp frame is converted to pixels for the presenter's layout, and
            // GdtClickListener receives the clicks it forwards.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimentionUtil.dp2px(274), (DimentionUtil.dp2px(152)));
            this.dialog.mAdPresenter.showNativeAd(this.dialog.gdtAdContainer, layoutParams, item, new GdtClickListener(this, item));
        }
    }

}
