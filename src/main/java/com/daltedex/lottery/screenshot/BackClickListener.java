/*
 * Sends taps on the feedback screen's back icon through the click-trace aspect before the
 * activity's own back handling. onClick builds a join point from the static part prepared once at
 * class load. It packs listener, view and join point into a BackClickClosure and hands the linked
 * ProceedingJoinPoint to aroundClick. When the aspect proceeds, the closure's run calls
 * onClickBody.
 */
package com.daltedex.lottery.screenshot;

import android.view.View;

import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    BackClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    /*************************
     * 以下为切面注解配置类
     ***************************************/
    private static JoinPoint.StaticPart joinPointPart = null;
    /**
     * Runs once from the static block below, so every instance shares the single joinPointPart it
     * sets.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory(StringDecoder.decode(""), BackClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            joinPointPart = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 103);
        } catch (NumberFormatException e) {
        }
    }
    /**
     * Calls the activity's onBackPressed, which opens the exit dialog rather than closing the
     * screen.
     */
    final static void onClickBody(BackClickListener _this, View view, JoinPoint _jp) {
        _this.activity.onBackPressed();
    }
    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, this, view);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspect = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        // Links the closure to a ProceedingJoinPoint so the aspect can proceed into run; each
        // listener in this package passes the same flag value.
        ProceedingJoinPoint linkClosureAndJoinPoint = new BackClickClosure(args).linkClosureAndJoinPoint(69648);
        aspect.aroundClick(linkClosureAndJoinPoint);
    }
}
