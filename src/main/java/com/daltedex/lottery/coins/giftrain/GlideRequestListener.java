/*
 * Watches the Glide image load for the ad content view; both callbacks return false, which tells
 * Glide the event is not consumed here, so Glide applies the loaded image or its normal error
 * handling to the target.
 */
package com.daltedex.lottery.coins.giftrain;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class GlideRequestListener implements RequestListener<String, GlideDrawable> {
    GlideRequestListener(AdRenderer adRenderer) {
        this.adRenderer = adRenderer;
    }

    final AdRenderer adRenderer;

    @Override
    public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

}
