/*
 * Holds a CoinsFragment and takes no action when the dialog is dismissed.
 */
package com.daltedex.lottery.coins;

import android.content.DialogInterface;

class CoinDialogDismissListener implements DialogInterface.OnDismissListener {
    final CoinsFragment fragment;
    
    CoinDialogDismissListener(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onDismiss(final DialogInterface dialogInterface) {
    }
}
