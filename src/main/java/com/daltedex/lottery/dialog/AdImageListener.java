/*
 * Glide listener attached to the rounded image-ad load in AdRenderer; neither callback does any
 * work of its own.
 */
package com.daltedex.lottery.dialog;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class AdImageListener implements RequestListener<String, GlideDrawable> {

    final AdRenderer adRenderer;

    AdImageListener(AdRenderer adRenderer) {
        this.adRenderer = adRenderer;
    }

    /**
     * Returning false here and in onResourceReady leaves the event unconsumed, so Glide still
     * applies its own error handling and sets the loaded drawable into the target view.
     */
    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
