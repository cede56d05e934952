/*
 * Click listener for an ExpressTemplateView with click tracing woven in; its body only calls
 * owner.onActionClicked(). The static join-point part is built when the class initializes. Each
 * onClick packs this listener, the view and a fresh join point into the closure and passes it to
 * ClickTraceAspect, which records the click before proceeding.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TemplateActionClickListener implements View.OnClickListener {

    static {
        // Runs when the class initializes. The ajc$tjp_0 it assigns is declared further down
        // without an initializer, so the assignment is not undone.
        initJoinPoints();
    }

    @Override
    public void onClick(android.view.View view)
    {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        // The slot order must match the casts in TemplateActionClickListener$AjcClosure1.run: 0
        // the listener, 1 the view, 2 the join point.
        Object[] state = new Object[3];
        state[0] = this;
        state[1] = view;
        state[2] = thisJoinPoint;
        TemplateActionClickListener$AjcClosure1 linkClosureAndJoinPoint = new TemplateActionClickListener$AjcClosure1(state);
        aspect.aroundClick(linkClosureAndJoinPoint.linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoints() {
        Factory tjip = new Factory(StringDecoder.decode(""), TemplateActionClickListener.class);
        ajc$tjp_0 = tjip.makeSJP(StringDecoder.decode(""), tjip.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
    }

    public TemplateActionClickListener(ExpressTemplateView owner) {
        this.owner = owner;
    }

    public final ExpressTemplateView owner;

    private static JoinPoint.StaticPart ajc$tjp_0;

    static final void onClick_aroundBody0(TemplateActionClickListener outer, View v, JoinPoint thisJoinPoint) {
        outer.owner.onActionClicked();
    }
}
