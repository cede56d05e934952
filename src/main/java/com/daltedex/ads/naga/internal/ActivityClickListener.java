/*
 * Handles a click on the video browser screen by retrying the load through the activity's
 * controller, or closing the activity when no controller exists. The click goes through an AspectJ
 * around advice. onClick builds a join point from the static part prepared when the class loads.
 * It packs the listener, view and join point into a closure and hands that to the click tracing
 * aspect. The aspect then reaches onClick_aroundBody0 through the closure's run.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.naga.browser.VideoBrowserActivity;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActivityClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final VideoBrowserActivity activity;

    static {
        // The static part must exist before any click, since onClick passes it to makeJP.
        ajc$preClinit();
    }

    public ActivityClickListener(VideoBrowserActivity activity) {this.activity = activity;}

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), ActivityClickListener.class);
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

    /**
     * This is the real click body, reached only through the closure; the join point argument is
     * not read here.
     */
    static final void onClick_aroundBody0(ActivityClickListener listener, View v, JoinPoint joinPoint) {
        VideoBrowserActivity activity = listener.activity;
        VideoBrowserController controller = activity.controller;
        // A missing controller means there is nothing to retry, so the screen is closed instead.
        if (controller != null) {
            controller.retryLoad();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        // Order matters: the closure's run casts state[0], state[1] and state[2] as listener, view
        // and join point.
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new ActivityClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
