/*
 * Receives the presenter's Gdt callbacks for the ad bound in AdRenderer; a click is reported
 * against the dialog's content image view with the same item, while exposure is left empty because
 * AdRenderer already reported it.
 */
package com.daltedex.lottery.coins.giftrain;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;

class GdtClickListener implements GdtUnifiedListener {
    final AdRenderer adRenderer;
    final AD item;


    GdtClickListener(AdRenderer adRenderer, AD ad) {
        this.adRenderer = adRenderer;
        this.item = ad;
    }

    @Override
    public void onAdClicked() {
        AdRenderer renderer = this.adRenderer;
        renderer.dialog.mAdPresenter.onNativeClicked(renderer.dialog.mAdContent, this.item);
    }

    @Override
    public void onAdExposed() {
    }


}
