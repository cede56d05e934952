/*
 * Click handler for the image ad, routed through a click-tracing aspect. onClick builds a join
 * point from the static part created at class load. It packs itself, the view and the join point
 * into a ClickClosure and passes the closure to ClickTraceAspect.aroundClick, which decides when
 * the closure runs. The real body hides the skip view and then reports a click using the
 * creative's click URL.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.hunting.matrix_callershow.StringDecoder;

public class ImageClickListener implements View.OnClickListener {
    public final ImageAdView owner;

    public ImageClickListener(ImageAdView view) {
        this.owner = view;
    }

    static {
        initJoinPoint();
    }

    /**
     * Shared by every instance and set once during static initialization.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoint() {
        org.aspectj.runtime.reflect.Factory factory =
                new org.aspectj.runtime.reflect.Factory(
                        StringDecoder.decode(""), ImageClickListener.class);
        clickJoinPoint =
                factory.makeSJP(StringDecoder.decode(""),
                        factory.makeMethodSig(StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder
                                        .decode(""), "", StringDecoder.decode("")),
                        0);
    }

    /**
     * The actual click action. The view and join-point arguments are accepted but not read.
     */
    static final void onClickAroundBody0(final ImageClickListener outerTracking,
                                         View paramView,
                                         final org.aspectj.lang.JoinPoint joinPoint) {
        // The skip view is hidden before the click is reported.
        outerTracking.owner.hideSkipView();
        outerTracking.owner.reportClick(ImageAdView.getData(outerTracking.owner).creative.clickUrl, null);
    }

    @Override
    public void onClick(View paramView) {
        org.aspectj.lang.JoinPoint
                joinPoint =
                org.aspectj.runtime.reflect.Factory.makeJP(clickJoinPoint, this, this, paramView);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer =
                com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
        // This order must match the casts in ClickClosure.run: listener first, then view, then
        // join point.
        Object[] args = new Object[] {this, paramView, joinPoint};

        tracer.aroundClick(
                new ImageClickListener$ClickClosure(args)
                        .linkClosureAndJoinPoint(69648));
    }

}
