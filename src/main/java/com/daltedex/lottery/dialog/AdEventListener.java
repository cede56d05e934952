/*
 * Takes ad events for one ad item and sends clicks to the commercial ad presenter of the
 * renderer's dialog, along with that dialog's ad image view; exposure events are ignored.
 */
package com.daltedex.lottery.dialog;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;

class AdEventListener implements GdtUnifiedListener {

    final RandomRewardAdRenderer renderer ;
    final AD item ;

    AdEventListener(RandomRewardAdRenderer renderer, AD item) {
        this.renderer = renderer ;
        this.item = item ;
    }

    @Override
    public void onAdExposed() {
    }

    @Override
    public void onAdClicked() {
        renderer.dialog.mCommercialAdPresenter.onNativeClicked(renderer.dialog.mAdIv, item);
    }
}
