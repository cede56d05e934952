package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ViewClickAspect;
import com.daltedex.ads.naga.browser.VideoBrowserActivity;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActivityClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final VideoBrowserActivity activity;

    static {
        ajc$preClinit();
    }

    public ActivityClickListener(VideoBrowserActivity activity) {this.activity = activity;}

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), ActivityClickListener.class);
        ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""),
                factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
    }

    static final void onClick_aroundBody0(ActivityClickListener listener, View v, JoinPoint joinPoint) {
        VideoBrowserActivity activity = listener.activity;
        VideoBrowserController controller = activity.controller;
        if (controller != null) {
            controller.retryLoad();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ViewClickAspect aspect = ViewClickAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.onClickAround(new ActivityClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
