/*
 * Closes the red-packet screen when the close view is tapped, sending the click through
 * ClickTraceAspect's around advice first. onClick builds a join point from the static part
 * prepared once in the class initializer. It packs the listener, view and join point into a
 * CloseClickClosure and passes that to the aspect. The closure's run calls onClickBody, which
 * finishes the owning activity.
 */
package com.daltedex.lottery.external;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CloseClickListener implements View.OnClickListener {

    final RedPacketOutApp activity;

    CloseClickListener(RedPacketOutApp activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] args = {this, view, joinPoint};
        // The aspect receives the closure rather than the click itself, so finish runs only when
        // the advice proceeds into it.
        aspect.aroundClick(new CloseClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(CloseClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), CloseClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""), "", StringDecoder.decode("")), 47);
        } catch (NumberFormatException e) {
        }
    }

}
