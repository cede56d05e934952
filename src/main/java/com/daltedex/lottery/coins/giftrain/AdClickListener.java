/*
 * Handles a click on the dialog's ad container by reporting the click on the shown ad to the
 * dialog's ad presenter and then dismissing the dialog. onClick does not do this itself: it builds
 * a join point and an AdClickListenerClosure and hands them to ClickTraceAspect's around advice,
 * which proceeds into onClickBody through the closure.
 */
package com.daltedex.lottery.coins.giftrain;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.platform.AD;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AdClickListener implements View.OnClickListener {
    final AdRenderer adRenderer;
    final AD item;


    AdClickListener(AdRenderer adRenderer, AD ad) {
        this.adRenderer = adRenderer;
        this.item = ad;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(adClickJoinPoint, this, this, view);
        ClickTraceAspect ajcDynamicClickOnClick = ClickTraceAspect.aspectOf();
        AdClickListenerClosure abstractClosure = new AdClickListenerClosure(new Object[]{this, view, joinPoint});
        // The tracking aspect proceeds into onClickBody through the closure.
        ajcDynamicClickOnClick.aroundClick(abstractClosure.linkClosureAndJoinPoint(69648));
    }

    /**
     * Built once by the static initializer; it stays null if building the signature throws, and
     * makeJP then receives a null static part.
     */
    private static JoinPoint.StaticPart adClickJoinPoint = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), AdClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            adClickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "",
                    StringDecoder.decode("")), 138);
        } catch (NumberFormatException e) {
        }
    }

    static final void onClickBody(AdClickListener inst, View v, JoinPoint joinPoint) {
        // The click is reported while the dialog is still showing; the dismiss that follows also
        // triggers the dialog's dismiss listener, which calls the caller's listener with a null
        // view.
        inst.adRenderer.dialog.mAdPresenter.onNativeClicked(v, inst.item);
        inst.adRenderer.dialog.dismiss();
    }

}
