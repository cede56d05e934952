/*
 * Handles taps on a native ad row. onClick packs the listener, the tapped view and a join point
 * into a closure and passes it to the click-tracing aspect, which runs onClickAroundBody. That
 * body passes the click to the ad data first, then records a stat event whose map entry depends on
 * the ad's type. The static join-point part is built once, in the static initializer, before any
 * click.
 */
package com.daltedex.ots.lockscreen;

import android.view.View;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class AdClickListener implements View.OnClickListener {

    final BaiduNativeAdAdapter adapter;
    final IBasicCPUData basicCPUData;

    AdClickListener(BaiduNativeAdAdapter adapter, IBasicCPUData basicCPUData) {
        this.adapter = adapter;
        this.basicCPUData = basicCPUData;
    }

    @Override
    public void onClick(View view) {
        JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this, view);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
        // The order is fixed: the closure reads index 0 as the listener, 1 as the view and 2 as
        // the join point.
        Object[] args = {this, view, jp};
        // the click body runs through the tracing aspect
        tracer.aroundClick(new AdClickListenerClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Does the real click work. handleClick on the ad data runs before anything is recorded. Then
     * a single-entry map is filled by one of two branches, picked by a case-insensitive match
     * against the ad's type, and passed to StatRecorder.
     */
    static final void onClickAroundBody(AdClickListener adListener, View view, JoinPoint jp) {
        adListener.basicCPUData.handleClick(view);

        Map<String, Object> map = new HashMap<>();

        if (com.hunting.matrix_callershow.b.a("").equalsIgnoreCase(adListener.basicCPUData.getType())) {
            map.put(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
        } else {
            map.put(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""));
        }

        StatRecorder.record(com.hunting.matrix_callershow.b.a(""), map);
    }

    // [CLOUD_AUTOTRACKER] AUTO INSERTED CODE
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static void initJoinPoints() {
        Factory factory = new Factory(com.hunting.matrix_callershow.b.a(""), AdClickListener.class);
        try {
            // If makeSJP throws NumberFormatException, the exception is swallowed and ajc$tjp_0
            // keeps its null value, which onClick then passes to makeJP.
            ajc$tjp_0 = factory.makeSJP(com.hunting.matrix_callershow.b.a(""),  factory.makeMethodSig(com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""), com.hunting.matrix_callershow.b.a(""), "", com.hunting.matrix_callershow.b.a("")) ,100);
        } catch (NumberFormatException e) {
        }
    }

    static {
        initJoinPoints();
    }
}
