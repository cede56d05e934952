/*
 * Click listener that unmutes a VideoPlayerHost's player and swaps the host's image and sound
 * icon, with the click routed through an AspectJ tracing aspect. onClick builds a join point from
 * the static part prepared once in the static initializer. It then packs the listener, view and
 * join point into a state array and hands a linked closure to the aspect's aroundClick, which
 * reaches handleClick through the closure's run.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ControllerPauseListener implements View.OnClickListener {
    /**
     * Stays null if initStaticParts does not set it; makeJP then receives a null static part.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    public final VideoPlayerHost holder;

    static {
        initStaticParts();
    }

    @Override
    public void onClick(View v) {
        // the click body runs through the tracing aspect
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // The state order must match the casts in the closure's run: listener, then view, then
        // join point.
        aspect.aroundClick(new ControllerPauseListener$ClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Shows the holder's image, hides its sound icon and unmutes the video view's player, which is
     * cast to VideoPlayer.
     */
    static final void handleClick(ControllerPauseListener listener, View v, JoinPoint joinPoint) {
        listener.holder.image.setVisibility(View.VISIBLE);
        listener.holder.soundIcon.setVisibility(View.GONE);
        ((VideoPlayer) listener.holder.videoView.getPlayer()).setMuted(false);
    }

    public ControllerPauseListener(VideoPlayerHost holder) {
        this.holder = holder;
    }

    /**
     * Runs once, from the static initializer, before any click.
     */
    private static void initStaticParts() {
        Factory factory = new Factory(StringDecoder.decode(""), ControllerPauseListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            clickStaticPart = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }
}
