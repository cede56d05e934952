/*
 * Click handler that dismisses a DismissibleLayout, with the click routed through a click-tracing
 * aspect. A static join-point part is built once at class load. Each click then makes a join
 * point, packs this listener, the view and the join point into a ClickClosure, and passes the
 * closure to ClickTraceAspect.aroundClick. The aspect controls when onClickAroundBody0 runs, and
 * that method performs the dismissal.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.hunting.matrix_callershow.StringDecoder;

public class TrackedClickListener2 implements View.OnClickListener {

    public final DismissibleLayout presenter;

    public TrackedClickListener2(DismissibleLayout view) {
        this.presenter = view;
    }

    static {
        // Static code runs in source order. The field below has no initializer, so the value set
        // here is kept.
        initJoinPoint();
    }

    /**
     * Shared by every instance and assigned once during static initialization.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoint() {
        org.aspectj.runtime.reflect.Factory factory =
            new org.aspectj.runtime.reflect.Factory(
                StringDecoder.decode(""), TrackedClickListener2.class);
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
     * The real click action. It ignores the view and the join point and only calls the layout's
     * static dismiss.
     */
    static final void onClickAroundBody0(final TrackedClickListener2 outerTracking,
                                         View paramView,
                                         final org.aspectj.lang.JoinPoint joinPoint) {
        DismissibleLayout.dismiss(outerTracking.presenter);
    }

    @Override
    public void onClick(View paramView) {
        org.aspectj.lang.JoinPoint
            joinPoint =
            org.aspectj.runtime.reflect.Factory.makeJP(clickJoinPoint, this, this, paramView);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer =
            com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
        // Packed in the order ClickClosure.run casts them: listener, view, join point.
        Object[] args = new Object[] {this, paramView, joinPoint};

        tracer.aroundClick(
            new TrackedClickListener2$ClickClosure(args)
                .linkClosureAndJoinPoint(69648));
    }

}
