package com.daltedex.smartdialer.feedback;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener. onClick only wraps the call for ClickTraceAspect, which then runs
 * onClickImpl through the closure.
 */
class CancelAccountActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStatic;
    final CancelAccountActivity activity;

    static {
        initJoinPoints();
    }

    /**
     * Runs once at class load. Every click reuses this static part.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CancelAccountActivity.java", CancelAccountActivity$1.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feedback.CancelAccountActivity$1", "android.view.View", "view", "", "void"), 54);
    }

    CancelAccountActivity$1(CancelAccountActivity cancelAccountActivity) {
        this.activity = cancelAccountActivity;
    }

    static final void onClickImpl(CancelAccountActivity$1 cancelAccountActivity$1, View view, JoinPoint joinPoint) {
        // Calls finish directly, without going through onBackPressed.
        cancelAccountActivity$1.activity.finish();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        ClickTraceAspect.aspectOf().aroundClick(new CancelAccountActivity$1$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
