package com.daltedex.lottery.dialog;

import com.bumptech.glide.load.resource.b.b;
import com.bumptech.glide.request.b.j;
import com.bumptech.glide.request.e;

class AdImageListener implements e<String, b> {

    final AdRenderer adRenderer;

    AdImageListener(AdRenderer adRenderer) {
        this.adRenderer = adRenderer;
    }

    @Override
    public boolean onException(Exception e, String model, j<b> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(b resource, String model, j<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
