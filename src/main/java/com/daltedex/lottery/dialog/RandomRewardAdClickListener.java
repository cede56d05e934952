/*
 * Forwards a click on an ad to the dialog's commercial ad presenter through the renderer, passing
 * the dialog's ad image view and the AD item this listener was made for.
 */
package com.daltedex.lottery.dialog;

import android.view.View;

import com.daltedex.ads.platform.AD;

class RandomRewardAdClickListener implements View.OnClickListener {

    final RandomRewardAdRenderer renderer ;
    final AD item ;

    RandomRewardAdClickListener(RandomRewardAdRenderer renderer, AD item) {
        this.renderer = renderer ;
        this.item = item ;
    }

    @Override
    public void onClick(View v) {
        renderer.dialog.mCommercialAdPresenter.onNativeClicked(renderer.dialog.mAdIv, item);
    }
}
