/*
 * Receives the reply to a carve-up coin claim. A failure posts a toast onto the action button's
 * thread. A success opens CarveFinishActivity with the period and coins captured at the tap, plus
 * the fragment's current activity flag.
 */
package com.daltedex.lottery.coins;

import android.content.Intent;

import com.daltedex.lottery.coins.carveup.CarveFinishActivity;
import com.daltedex.lottery.coins.carveup.CarveManager;
import com.hunting.matrix_callershow.StringDecoder;

class CarveCoinsCallback implements CarveManager.IActionCallback
{
    final CarveActionClickListener listener;
    /**
     * Captured when the button was tapped, not read again on reply.
     */
    final int lastCoins;
    final String lastPeriod;
    
    CarveCoinsCallback(final CarveActionClickListener listener, final String lastPeriod, final int lastCoins) {
        this.listener = listener;
        this.lastPeriod = lastPeriod;
        this.lastCoins = lastCoins;
    }
    
    @Override
    public void fail() {
        // Posting through the view runs the toast on the UI thread, whichever thread calls fail.
        this.listener.fragment.mImgCarveAction.post(new CarveCoinsFailToast(this));
    }
    
    @Override
    public void success() {
        final Intent intent = new Intent(this.listener.fragment.getActivity(), CarveFinishActivity.class);
        intent.putExtra(StringDecoder.decode(""), this.lastPeriod);
        intent.putExtra(StringDecoder.decode(""), this.lastCoins);
        // Unlike the period and coins, the show_activity flag is read from the fragment's current
        // bean at reply time, so mCurBean must still be non-null.
        intent.putExtra(StringDecoder.decode(""), this.listener.fragment.mCurBean.show_activity);
        this.listener.fragment.startActivity(intent);
    }
}
