/*
 * Reports where the user released the seek bar of a PlayerControllerView, and sends that value
 * through the tracer aspect before it reaches the owner's listener. Only the end of a drag is
 * handled. onStopTrackingTouch wraps the event in a closure for ClickTraceAspect.aroundClick, and
 * the closure calls onStopTrackingTouch_aroundBody0, which reads the bar and calls onSeekTo.
 */
package com.daltedex.ads.naga.internal;

import android.widget.SeekBar;
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final PlayerControllerView owner;

    static {
        ajc$preClinit();
    }

    public ProgressSeekListener(PlayerControllerView owner) {
        this.owner = owner;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), ProgressSeekListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    // Dispatched through the tracer aspect, which runs onStopTrackingTouch_aroundBody0.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, seekBar);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        // The slot order must match the casts in ProgressSeekListener$AjcClosure1.run: listener,
        // seek bar, join point.
        Object[] state = {this, seekBar, joinPoint};
        aspect.aroundClick(new ProgressSeekListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    static final void onStopTrackingTouch_aroundBody0(ProgressSeekListener seekListener, SeekBar seekBar, JoinPoint joinPoint) {
        PlayerControlView view = seekListener.owner;
        // The value is passed on unconverted, so onSeekTo gets the bar's own scale, which
        // updateProgress fills from NagaUtils.computePercent, and with no listener set the value
        // is dropped.
        int progress = seekBar.getProgress();
        PlayerControlListener controlListener = view.listener;
        if (controlListener != null) {
            controlListener.onSeekTo(progress);
        }
    }
}
