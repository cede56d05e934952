package com.daltedex.lottery.coins;

import android.content.DialogInterface;

class CoinsFragment$18 implements DialogInterface.OnDismissListener {
    final CoinsFragment fragment;
    
    CoinsFragment$18(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onDismiss(final DialogInterface dialogInterface) {
    }
}
