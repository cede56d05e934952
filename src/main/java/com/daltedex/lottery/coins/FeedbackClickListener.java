/*
 * Opens the feedback page when the coins tab's feedback control is tapped. onClick builds a join
 * point and closure and passes them to ClickTraceAspect, which runs onClick_aroundBody0 to start
 * FeedBackActivity from the fragment's activity.
 */
package com.daltedex.lottery.coins;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.screenshot.FeedBackActivity;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class FeedbackClickListener implements View.OnClickListener
{
    /**
     * Shared static join point part, set once in ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final CoinsFragment fragment;
    
    static {
        ajc$preClinit();
    }
    
    FeedbackClickListener(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory(StringDecoder.decode(""), FeedbackClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 263);
        } catch (NumberFormatException e) {
        }
    }
    
    static final void onClick_aroundBody0(final FeedbackClickListener listener, final View view, final JoinPoint joinPoint) {
        // Ignores the view and join point and starts the page from the fragment's activity.
        FeedBackActivity.start(listener.fragment.getActivity(), "");
    }
    
    @Override
    public void onClick(final View view) {
        // The array order is listener, view, join point, as the closure expects.
        final Object[] args = { this, view, Factory.makeJP(FeedbackClickListener.ajc$tjp_0, this, this, view) };
        ClickTraceAspect.aspectOf().aroundClick(new FeedbackClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
