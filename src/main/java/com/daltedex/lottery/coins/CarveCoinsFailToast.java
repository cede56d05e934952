/*
 * Shows the carve-up claim failure toast. CarveCoinsCallback posts it onto the UI thread.
 */
package com.daltedex.lottery.coins;

import android.widget.Toast;

import com.hunting.matrix_callershow.StringDecoder;

class CarveCoinsFailToast implements Runnable
{
    final CarveCoinsCallback callback;
    
    CarveCoinsFailToast(final CarveCoinsCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // Reaches the activity through the callback, its listener and then the fragment.
        Toast.makeText(this.callback.listener.fragment.getActivity(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
    }
}
