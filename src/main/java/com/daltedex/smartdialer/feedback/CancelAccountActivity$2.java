package com.daltedex.smartdialer.feedback;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.retrofit.service.AdService;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Cancel-account button listener. Like the back listeners, it routes through ClickTraceAspect
 * before onClickImpl runs.
 */
class CancelAccountActivity$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStatic;
    final CancelAccountActivity activity;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CancelAccountActivity.java", CancelAccountActivity$2.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feedback.CancelAccountActivity$2", "android.view.View", "view", "", "void"), 61);
    }

    CancelAccountActivity$2(CancelAccountActivity cancelAccountActivity) {
        this.activity = cancelAccountActivity;
    }

    /**
     * The button stays disabled until a response arrives, so repeated taps cannot send duplicate
     * requests; onNext re-enables it.
     */
    static final void onClickImpl(CancelAccountActivity$2 cancelAccountActivity$2, View view, JoinPoint joinPoint) {
        cancelAccountActivity$2.activity.mBtnCancel.setEnabled(false);
        // The request runs on the io scheduler and its callbacks on the main thread, which the
        // subscriber relies on for its view calls.
        NetHandler.createService(AdService.class).cancelAccount(WebSearchLocalAssistant.getAuthToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CancelAccountActivity$2$1(cancelAccountActivity$2));
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        ClickTraceAspect.aspectOf().aroundClick(new CancelAccountActivity$2$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
