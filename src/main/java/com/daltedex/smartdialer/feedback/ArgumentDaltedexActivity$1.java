package com.daltedex.smartdialer.feedback;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener. onClick only hands a closure to ClickTraceAspect, which decides when
 * onClickImpl runs.
 */
class ArgumentDaltedexActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStatic;
    final ArgumentDaltedexActivity activity;

    static {
        initJoinPoints();
    }

    /**
     * Runs once when the class loads. Each click reuses this static part and only builds a fresh
     * JoinPoint.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ArgumentDaltedexActivity.java", ArgumentDaltedexActivity$1.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feedback.ArgumentDaltedexActivity$1", "android.view.View", "v", "", "void"), 26);
    }

    ArgumentDaltedexActivity$1(ArgumentDaltedexActivity argumentDaltedexActivity) {
        this.activity = argumentDaltedexActivity;
    }

    /**
     * The click behaviour itself. The view and join point are not used.
     */
    static final void onClickImpl(ArgumentDaltedexActivity$1 argumentDaltedexActivity$1, View view, JoinPoint joinPoint) {
        argumentDaltedexActivity$1.activity.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        ClickTraceAspect.aspectOf().aroundClick(new ArgumentDaltedexActivity$1$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
