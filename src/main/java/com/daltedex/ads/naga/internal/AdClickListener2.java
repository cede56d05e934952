/*
 * Handles a click on an ad's progress button by routing it through an AspectJ click-tracing advice
 * before the real handling runs. onClick builds a join point from the static part set up when the
 * class loads, wraps the listener, view and join point in an OnClickClosure, and hands that to the
 * tracing aspect's around advice. When the advice proceeds, the closure calls onClickBody.
 * onClickBody dismisses the host when the ad has no usable action; otherwise it updates the reward
 * view through the host's close listener and forwards the button to the host's action handler.
 */
package com.daltedex.ads.naga.internal;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.ads.naga.core.view.widget.ProgressButton;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AdClickListener2 implements View.OnClickListener {
    public final ProgressButton button;
    public final AdData2 adData;
    public final DismissibleLayout host;
    /**
     * Shared by every instance and read by onClick to build each click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        preClinit();
    }

    public AdClickListener2(DismissibleLayout host, AdData2 adData, ProgressButton button) {
        this.host = host;
        this.adData = adData;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
        // The real handling runs only if the aspect proceeds, because the closure's run method is
        // what calls onClickBody.
        tracer.aroundClick(new OnClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private static void preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), AdClickListener2.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            clickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    static final void onClickBody(AdClickListener2 ajc$this, View v, JoinPoint ajc$tjp_1) {
        AdInfo3 adInfo = ajc$this.adData.content;
        // Only action types 1 to 3 with a non-empty action URL count as actionable. For example,
        // type 0, type 4 or an empty URL just dismisses the host and skips everything below.
        if (adInfo.actionType <= 0 || adInfo.actionType > 3 || TextUtils.isEmpty(adInfo.actionUrl)) {
            DismissibleLayout.dismiss(ajc$this.host);
            return;
        }

        if (ajc$this.host.closeListener != null) {
            // The cast requires any non-null close listener to be a RewardCloseListener; any other
            // type throws ClassCastException here.
            RewardAdView2.setItemEntries(((RewardCloseListener) ajc$this.host.closeListener).rewardView, ajc$this.host.itemIds);
            ((RewardCloseListener) ajc$this.host.closeListener).rewardView.showCloseDesc(StringDecoder.decode(""));
        }
        if (ajc$this.host.actionHandler != null) {
            ajc$this.host.actionHandler.onButtonClick(ajc$this.button);
        }
    }
}
