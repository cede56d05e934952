package com.daltedex.lottery.coins;

import android.widget.Toast;

import com.hunting.matrix_callershow.StringDecoder;

class CarveCoinsFailToast implements Runnable
{
    final CarveCoinsCallback parent;
    
    CarveCoinsFailToast(final CarveCoinsCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        Toast.makeText(this.parent.parent.fragment.getActivity(), StringDecoder.decode(""), 0).show();
    }
}
