package com.daltedex.lottery.coins;

import android.content.Intent;

import com.daltedex.lottery.coins.carveup.CarveFinishActivity;
import com.daltedex.lottery.coins.carveup.CarveManager;
import com.hunting.matrix_callershow.StringDecoder;

class CarveCoinsCallback implements CarveManager.IActionCallback
{
    final CarveActionClickListener parent;
    final int lastCoins;
    final String lastPeriod;
    
    CarveCoinsCallback(final CarveActionClickListener parent, final String lastPeriod, final int lastCoins) {
        this.parent = parent;
        this.lastPeriod = lastPeriod;
        this.lastCoins = lastCoins;
    }
    
    @Override
    public void fail() {
        this.parent.fragment.mImgCarveAction.post(new CarveCoinsFailToast(this));
    }
    
    @Override
    public void success() {
        final Intent intent = new Intent(this.parent.fragment.getActivity(), CarveFinishActivity.class);
        intent.putExtra(StringDecoder.decode(""), this.lastPeriod);
        intent.putExtra(StringDecoder.decode(""), this.lastCoins);
        intent.putExtra(StringDecoder.decode(""), this.parent.fragment.mCurBean.show_activity);
        this.parent.fragment.startActivity(intent);
    }
}
