/*
 * Handles the reward button, using the cash amount given to the dialog as packet. A packet of zero
 * closes the dialog and shows a toast. Any other value calls goVideoAd and leaves the dialog open.
 * Either way a statistic event with the dialog's event source and 72003 is recorded. onClick hands
 * a join point and a RewardClickListenerClosure to ClickTraceAspect's around advice, which
 * proceeds into onClickBody.
 */
package com.daltedex.lottery.coins.giftrain;

import android.view.View;
import android.widget.Toast;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RewardClickListener implements View.OnClickListener {
    final GiftRainRewardDialog dialog;
    final int packet;

    RewardClickListener(GiftRainRewardDialog dialog, int packet) {
        this.dialog = dialog;
        this.packet = packet;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(rewardJoinPoint, this, this, v);
        ClickTraceAspect ajcDynamicClickOnClick = ClickTraceAspect.aspectOf();
        RewardClickListenerClosure abstractClosure = new RewardClickListenerClosure(new Object[]{this, v, joinPoint});
        // The tracking aspect proceeds into onClickBody through the closure.
        ajcDynamicClickOnClick.aroundClick(abstractClosure.linkClosureAndJoinPoint(69648));
    }

    /**
     * Built once by the static initializer; it stays null if building the signature throws.
     */
    private static JoinPoint.StaticPart rewardJoinPoint = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), RewardClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            rewardJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "",
                    StringDecoder.decode("")), 101);
        } catch (NumberFormatException e) {
        }
    }

    static final void onClickBody(RewardClickListener inst, View v, JoinPoint joinPoint) {
        // Example: a dialog built with cashAmount 0 closes here with a toast, while one built with
        // 50 stays open and requests a video ad.
        if (inst.packet == 0) {
            inst.dialog.dismiss();
            Toast.makeText(inst.dialog.getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        } else {
            inst.dialog.goVideoAd();
        }
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), inst.dialog.mEventSource);
        params.put(StringDecoder.decode(""), 72003);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""),
                StringDecoder.decode(""), params);
    }
}
