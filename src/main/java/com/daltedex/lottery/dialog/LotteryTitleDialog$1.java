package com.daltedex.lottery.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryTitleDialog$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final LotteryTitleDialog this$0;

    static {
        ajc$preClinit();
    }

    LotteryTitleDialog$1(LotteryTitleDialog this$0) {
        this.this$0 = this$0;
    }

    static final void handleClick(LotteryTitleDialog$1 this_, View view, JoinPoint joinPoint) {
        this_.this$0.dismiss();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), LotteryTitleDialog$1.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 29);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] state = new Object[]{this, view, joinPoint};
        aspect.aroundClick(new LotteryTitleDialog$1$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
