/*
 * Handles clicks on a ProgressButton shown by a RewardAdView. onClick builds a join point and
 * hands a closure to ClickTraceAspect.aroundClick; the closure's run is what calls
 * onClick_aroundBody0. That body checks the creative. An actionType from 1 to 3 with a non-empty
 * actionTarget reports an event and passes the button to the view's rewardListener. Any other
 * creative goes to handleAction with the creative's clickTarget instead.
 */
package com.daltedex.ads.naga.internal;

import android.text.TextUtils;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProgressButtonClickListener implements View.OnClickListener {

    /**
     * Built once by the static initializer and shared by every instance for its join points.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final ProgressButton button;
    public final RewardAdView state;

    public ProgressButtonClickListener(RewardAdView state, ProgressButton button) {
        this.state = state;
        this.button = button;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), ProgressButtonClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    static final void onClick_aroundBody0(ProgressButtonClickListener progressButtonClickListener, View view, JoinPoint joinPoint) {
        // An actionType of 0 or 4, or an empty actionTarget, takes the handleAction branch and
        // returns early.
        if (RewardAdView.getAdDataOf(progressButtonClickListener.state).creative.actionType <= 0 || progressButtonClickListener.state.adData.creative.actionType > 3 || TextUtils.isEmpty(progressButtonClickListener.state.adData.creative.actionTarget)) {
            BaseAdView adView = progressButtonClickListener.state;
            adView.handleAction(adView.adData.creative.clickTarget, StringDecoder.decode(""));
            return;
        }
        // The report runs before the helper check, so it happens even when rewardListener is null.
        progressButtonClickListener.state.report(StringDecoder.decode(""));
        ActionButtonHelper helper = progressButtonClickListener.state.rewardListener;
        if (helper != null) {
            helper.onButtonClick(progressButtonClickListener.button);
        }
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] args = {this, view, joinPoint};
        aspect.aroundClick(new ProgressButtonClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
