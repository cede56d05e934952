/*
 * Callback given to the presenter for image ads; when the ad SDK reports a click, it is passed on
 * as a native click on the dialog's image view, and exposure callbacks do nothing here.
 */
package com.daltedex.lottery.dialog;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;

class GdtClickListener implements GdtUnifiedListener {

    final AdRenderer adRenderer;
    final AD ad;

    GdtClickListener(AdRenderer adRenderer, AD ad) {
        this.adRenderer = adRenderer;
        this.ad = ad;
    }

    @Override
    public void onAdExposed() {

    }

    @Override
    public void onAdClicked() {
        adRenderer.dialog.mCommercialAdPresenter.onNativeClicked(adRenderer.dialog.mAdContent, ad);
    }
}
