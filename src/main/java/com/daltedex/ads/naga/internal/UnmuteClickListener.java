/*
 * Click listener for a VideoAdView2 with click tracing woven in, the reverse of MuteClickListener.
 * Its body shows soundOnIcon, hides soundOffIcon and unmutes the player. One static join-point
 * part is built at class initialization. Each onClick pairs it with this listener and the view,
 * wraps them in the closure, and lets ClickTraceAspect record the click before running the body.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;
import android.widget.ImageView;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UnmuteClickListener implements View.OnClickListener {

    public final ImageView soundOnIcon;
    public final ImageView soundOffIcon;
    public final VideoAdView2 this$0;

    public UnmuteClickListener(VideoAdView2 this$0, ImageView soundOnIcon, ImageView soundOffIcon) {
        this.this$0 = this$0;
        this.soundOnIcon = soundOnIcon;
        this.soundOffIcon = soundOffIcon;
    }

    /**
     * The player must be a VideoPlayer; otherwise the cast throws a ClassCastException after the
     * icons have already been switched.
     */
    static final void onClick_aroundBody0(UnmuteClickListener vhook, View v, JoinPoint thisJoinPoint) {
        vhook.soundOnIcon.setVisibility(View.VISIBLE);
        vhook.soundOffIcon.setVisibility(View.GONE);
        ((VideoPlayer) vhook.this$0.videoView.getPlayer()).setMuted(false);
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), UnmuteClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(
                    StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Declared below the static block with no initializer, so ajc$preClinit's assignment stays in
     * place; giving it "= null" would overwrite that value.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    @Override
    public void onClick(View v) {
        JoinPoint vjoinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickTraceAspect aspectOf = ClickTraceAspect.aspectOf();
        Object[] state = {this, v, vjoinPoint};
        // The advice's return value is not used, because onClick is void.
        aspectOf.aroundClick(new UnmuteClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
