/*
 * Click listener for a SplashVideoView's sound-off icon. It shows the sound-on icon, hides the
 * sound-off icon and unmutes the player, with the click routed through an AspectJ tracing aspect.
 * onClick builds a join point from the static part prepared once in the static initializer. It
 * then packs the listener, view and join point into a state array and hands a linked closure to
 * the aspect's aroundClick, which reaches handleClick through the closure's run.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;
import android.widget.ImageView;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PauseClickListener implements View.OnClickListener {
    /**
     * Stays null if initStaticParts does not set it; makeJP then receives a null static part.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    public final SplashVideoView owner;
    public final ImageView soundOn;
    public final ImageView soundOff;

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
        aspect.aroundClick(new PauseClickListener$ClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Makes soundOn visible and soundOff gone, then unmutes the owner's player cast to
     * VideoPlayer.
     */
    static final void handleClick(PauseClickListener listener, View v, JoinPoint joinPoint) {
        listener.soundOn.setVisibility(View.VISIBLE);
        listener.soundOff.setVisibility(View.GONE);

        ((VideoPlayer) listener.owner.videoView.getPlayer()).setMuted(false);
    }

    public PauseClickListener(SplashVideoView owner, ImageView soundOn, ImageView soundOff) {
        this.owner = owner;
        this.soundOn = soundOn;
        this.soundOff = soundOff;
    }

    /**
     * Runs once, from the static initializer, before any click.
     */
    private static void initStaticParts() {
        Factory factory = new Factory(StringDecoder.decode(""), PauseClickListener.class);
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
