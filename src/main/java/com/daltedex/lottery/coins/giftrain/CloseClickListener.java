/*
 * Handles the close button of the reward dialog: it dismisses the dialog and records a statistic
 * event carrying the dialog's event source and the code 72003. onClick builds a join point and a
 * CloseClickListenerClosure and passes them to ClickTraceAspect's around advice, which proceeds
 * into onClickBody.
 */
package com.daltedex.lottery.coins.giftrain;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CloseClickListener implements View.OnClickListener {

    final GiftRainRewardDialog dialog;

    CloseClickListener(GiftRainRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickTraceAspect ajcDynamicClickOnClick = ClickTraceAspect.aspectOf();
        CloseClickListenerClosure abstractClosure = new CloseClickListenerClosure(new Object[]{this, view, joinPoint});
        // The tracking aspect proceeds into onClickBody through the closure.
        ajcDynamicClickOnClick.aroundClick(abstractClosure.linkClosureAndJoinPoint(69648));
    }

    /**
     * Built once by the static initializer; it stays null if building the signature throws.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), CloseClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            clickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "",
                    StringDecoder.decode("")), 82);
        } catch (NumberFormatException e) {
        }
    }

    static final void onClickBody(CloseClickListener inst, View v, JoinPoint joinPoint) {
        // Dismissing triggers the dialog's dismiss listener, which passes a null view to the
        // listener given to the dialog's constructor.
        inst.dialog.dismiss();
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), inst.dialog.mEventSource);
        // The code 72003 goes with each event this dialog records, next to its event source.
        params.put(StringDecoder.decode(""), 72003);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""),
                StringDecoder.decode(""), params);
    }
}
