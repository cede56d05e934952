/*
 * Forwards a download dialog click to the controller's observers while a click-tracing aspect
 * wraps the call. onClick builds a join point from the static part prepared at class load. It then
 * packs its arguments into a closure and passes that to the aspect's around advice, which runs
 * onClickBody through the closure. onClickBody notifies the controller's own callback first, then
 * every observer registered for the ad's source.
 */
package com.daltedex.ads.naga.internal;

import android.content.DialogInterface;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The static part shared by every click's join point, assigned in ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final AppDownloadController controller;
    public final AdInfo info;

    static {
        ajc$preClinit();
    }

    public DownloadDialogClickListener(AppDownloadController controller, AdInfo info) {
        this.controller = controller;
        this.info = info;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), DownloadDialogClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""), "", StringDecoder.decode("")),
                    0);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * A null controller callback is skipped, and the observers come from getCallbacks for the ad's
     * source.
     */
    static final void onClickBody(DownloadDialogClickListener listener, DialogInterface dialog, int which,
                                  JoinPoint joinPoint) {
        AppDownloadController controller = listener.controller;
        AdInfo info = listener.info;
        DownloadObserver callback = controller.callback;
        if (callback != null) {
            callback.onDialogClick(info);
        }
        for (DownloadObserver observer : controller.getCallbacks(info.source)) {
            observer.onDialogClick(info);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, dialog, Conversions.intObject(which));
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        // These four entries must stay in the order the closure reads them: this, dialog, boxed
        // which, then the join point.
        Object[] state = {this, dialog, Conversions.intObject(which), joinPoint};
        aspect.aroundClick(new DownloadDialogClickListener$OnClickClosure(state).linkClosureAndJoinPoint(69648));
    }

}
