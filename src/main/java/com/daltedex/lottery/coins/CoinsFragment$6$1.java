package com.daltedex.lottery.coins;

import android.content.Intent;

import com.daltedex.lottery.coins.carveup.CarveFinishActivity;
import com.daltedex.lottery.coins.carveup.CarveManager;
import com.hunting.matrix_callershow.StringDecoder;

class CoinsFragment$6$1 implements CarveManager.IActionCallback
{
    final CoinsFragment$6 parent;
    final int val$lastCoins;
    final String val$lastPeriod;
    
    CoinsFragment$6$1(final CoinsFragment$6 parent, final String val$lastPeriod, final int val$lastCoins) {
        this.parent = parent;
        this.val$lastPeriod = val$lastPeriod;
        this.val$lastCoins = val$lastCoins;
    }
    
    @Override
    public void fail() {
        this.parent.fragment.mImgCarveAction.post(new CoinsFragment$6$1$1(this));
    }
    
    @Override
    public void success() {
        final Intent intent = new Intent(this.parent.fragment.getActivity(), CarveFinishActivity.class);
        intent.putExtra(StringDecoder.decode(""), this.val$lastPeriod);
        intent.putExtra(StringDecoder.decode(""), this.val$lastCoins);
        intent.putExtra(StringDecoder.decode(""), this.parent.fragment.mCurBean.show_activity);
        this.parent.fragment.startActivity(intent);
    }
}
