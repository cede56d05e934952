package com.daltedex.lottery.coins.giftrain;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AjcDynamicClickOnClick;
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
        AjcDynamicClickOnClick ajcDynamicClickOnClick = AjcDynamicClickOnClick.aspectOf();
        CloseClickListenerClosure abstractClosure = new CloseClickListenerClosure(new Object[]{this, view, joinPoint});
        // The tracking aspect proceeds into onClickBody through the closure.
        ajcDynamicClickOnClick.doClickTrack(abstractClosure.linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), CloseClickListener.class);
        clickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "",
                StringDecoder.decode("")), 82);
    }

    static final void onClickBody(CloseClickListener inst, View v, JoinPoint joinPoint) {
        inst.dialog.dismiss();
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), inst.dialog.mEventSource);
        params.put(StringDecoder.decode(""), 72003);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""),
                StringDecoder.decode(""), params);
    }
}
