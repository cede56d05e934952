/*
 * Forwards a tap on the ad click wrapper to the dialog's ad presenter as a native click, passing
 * the tapped view together with the ad this listener was built with.
 */
package com.daltedex.lottery.dialog;

import android.view.View;

import com.daltedex.ads.platform.AD;

class AdClickListener implements View.OnClickListener {

    final AdRenderer adRenderer;
    final AD ad;

    AdClickListener(AdRenderer adRenderer, AD ad) {
        this.adRenderer = adRenderer;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        adRenderer.dialog.mCommercialAdPresenter.onNativeClicked(v, ad);
    }
}
