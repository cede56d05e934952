package com.daltedex.lottery.dialog;

import android.view.View;

import com.daltedex.ads.platform.AD;

class AdClickListener implements View.OnClickListener {

    final AdRenderer renderer ;
    final AD item ;

    AdClickListener(AdRenderer renderer, AD item) {
        this.renderer = renderer ;
        this.item = item ;
    }

    @Override
    public void onClick(View v) {
        renderer.dialog.mCommercialAdPresenter.onNativeClicked(renderer.dialog.mAdIv, item);
    }
}
