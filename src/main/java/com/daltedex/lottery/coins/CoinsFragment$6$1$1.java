package com.daltedex.lottery.coins;

import android.widget.Toast;

import com.hunting.matrix_callershow.StringDecoder;

class CoinsFragment$6$1$1 implements Runnable
{
    final CoinsFragment$6$1 parent;
    
    CoinsFragment$6$1$1(final CoinsFragment$6$1 parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        Toast.makeText(this.parent.parent.fragment.getActivity(), StringDecoder.decode(""), 0).show();
    }
}
