/*
 * Decides whether the coins tab shows the daily box and opens it on tap. When the check comes back
 * effective and BoxManager allows a box today, the listener shows the fragment's box view, wires
 * its click and records a stat with the fragment's source and session. A tap starts BoxActivity
 * with those same values and records another stat.
 */
package com.daltedex.lottery.coins;

import android.view.View;

import com.daltedex.lottery.listener.ICheckLotteryEffectiveListener;
import com.daltedex.lottery.manager.BoxManager;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

class BoxEffectiveListener implements ICheckLotteryEffectiveListener {
    final CoinsFragment fragment;
    
    BoxEffectiveListener(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onActive(final boolean active) {
    }
    
    @Override
    public void onCheck(final boolean effective) {
        // A check that is not effective leaves the box view as it was.
        if (effective) {
            if (BoxManager.canShowBoxToday()) {
                this.fragment.mBoxView.setVisibility(View.VISIBLE);
                // The click listener is set only when the box becomes visible.
                this.fragment.mBoxView.setOnClickListener(this::onBoxClick);
                final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // The stat keys and event names come from StringDecoder.
                hashMap.put(StringDecoder.decode(""), this.fragment.mEventSource);
                hashMap.put(StringDecoder.decode(""), this.fragment.mPageSession);
                LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), hashMap);
            }
            else {
                this.fragment.mBoxView.setVisibility(View.GONE);
            }
        }
    }
    
    void onBoxClick(final View view) {
        // Passes the fragment's source and session so the box page's own stats carry them.
        BoxActivity.start(this.fragment.getContext(), this.fragment.mEventSource, this.fragment.mPageSession);
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(StringDecoder.decode(""), this.fragment.mEventSource);
        hashMap.put(StringDecoder.decode(""), this.fragment.mPageSession);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), hashMap);
    }
}
