/*
 * Click listener for a PlayerControllerView owner with click tracing woven in: the body calls
 * hideMiddleIcons(false) and makes closeIcon visible. A static join-point part is built once at
 * class initialization. Each onClick combines it with this listener and the view into a closure
 * for ClickTraceAspect, which records the click before proceeding into onClick_aroundBody0.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ControllerPauseClickListener implements View.OnClickListener {
    /**
     * The "= null" initializer runs before the static block only because it is written above it;
     * placed after, it would clear what ajc$preClinit assigned.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final PlayerControllerView owner;

    static {
        ajc$preClinit();
    }

    public ControllerPauseClickListener(PlayerControllerView owner) {
        this.owner = owner;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), ControllerPauseClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    // Dispatched through the tracer aspect, which runs onClick_aroundBody0.
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new ControllerPauseClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(ControllerPauseClickListener clickListener, View view, JoinPoint joinPoint) {
        // Same owner method as the close and replay listeners, but with false, and followed by
        // making closeIcon visible.
        clickListener.owner.hideMiddleIcons(false);
        clickListener.owner.closeIcon.setVisibility(View.VISIBLE);
    }
}
