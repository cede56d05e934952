/*
 * Closes a WechatBottomDialog by calling its onBackPressed, but only by way of ClickTraceAspect.
 * onClick packs itself, the view and a join point into a WechatCloseClickListener$ClickClosure and
 * hands it to aroundClick, and running that closure reaches onClickAround. The static join-point
 * part is built once when the class loads and is shared by every click.
 */
package com.daltedex.lottery.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WechatCloseClickListener implements View.OnClickListener {
    /**
     * Stays null if building it fails in initStaticParts, and makeJP is then given a null static
     * part.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final WechatBottomDialog outer;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory(StringDecoder.decode(""), WechatCloseClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            onClickStaticPart = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), "", StringDecoder.decode("")), 76);
        } catch (NumberFormatException e) {
        }
    }

    WechatCloseClickListener(WechatBottomDialog outer) {
        this.outer = outer;
    }

    /**
     * Static so the closure can call it with the listener as an argument; the view and join point
     * are not used.
     */
    static final void onClickAround(WechatCloseClickListener listener, View view, JoinPoint joinPoint) {
        listener.outer.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The click is run through the tracking aspect, which then invokes onClickAround
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        // The order of this array must match the indexes the closure reads: listener at 0, view at
        // 1, join point at 2.
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new WechatCloseClickListener$ClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
