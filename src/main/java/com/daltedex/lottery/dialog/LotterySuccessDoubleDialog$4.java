package com.daltedex.lottery.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotterySuccessDoubleDialog$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final LotterySuccessDoubleDialog this$0;

    static {
        ajc$preClinit();
    }

    LotterySuccessDoubleDialog$4(LotterySuccessDoubleDialog this$0) {
        this.this$0 = this$0;
    }

    static final void handleClick(LotterySuccessDoubleDialog$4 this_, View v, JoinPoint joinPoint) {
        this_.this$0.dismiss();
        Map<String, Object> param = new HashMap<>();
        param.put(StringDecoder.decode(""), this_.this$0.startFrom);
        param.put(StringDecoder.decode(""), 6201);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), param);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), LotterySuccessDoubleDialog$4.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 102);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] state = new Object[]{this, view, joinPoint};
        aspect.aroundClick(new LotterySuccessDoubleDialog$4$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
