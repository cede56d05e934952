/*
 * Reacts to the check of whether the lucky-span lottery is still effective for CoinsFragment.
 * onCheck swaps the button image between the go and overdue drawables, attaches or removes the
 * click handler on the lucky-span layout, and records a stat event. A click then starts
 * LotteryActivity with the code 6019, the same code the event carries. onActive does nothing.
 */
package com.daltedex.lottery.coins;

import android.view.View;

import com.daltedex.lottery.LotteryActivity;
import com.daltedex.lottery.R;
import com.daltedex.lottery.listener.ICheckLotteryEffectiveListener;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

class LuckySpanEffectiveListener implements ICheckLotteryEffectiveListener {
    final CoinsFragment fragment;
    
    LuckySpanEffectiveListener(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onActive(final boolean active) {
    }
    
    @Override
    public void onCheck(final boolean effective) {
        // The button may be null and is then skipped, but mLuckySpanLayout is used below without a
        // check, so it must already be set when onCheck runs.
        if (this.fragment.mLuckySpanBtn != null) {
            int imageResource;
            if (effective) {
                imageResource = R.drawable.btn_luckspan_go;
            }
            else {
                imageResource = R.drawable.btn_luckspan_overdue;
            }
            this.fragment.mLuckySpanBtn.setImageResource(imageResource);
        }
        if (effective) {
            this.fragment.mLuckySpanLayout.setOnClickListener(this::onLuckySpanClick);
        }
        else {
            // Setting null also drops a handler set by an earlier effective check, so after
            // repeated checks only the last result counts.
            this.fragment.mLuckySpanLayout.setOnClickListener(null);
        }
        // Recorded on every check, effective or not, with the fragment's event source, the code
        // 6019 and its page session.
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(StringDecoder.decode(""), this.fragment.mEventSource);
        hashMap.put(StringDecoder.decode(""), 6019);
        hashMap.put(StringDecoder.decode(""), this.fragment.mPageSession);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), hashMap);
    }
    
    void onLuckySpanClick(final View view) {
        LotteryActivity.start(6019, this.fragment.getActivity());
    }
}
