package com.daltedex.dialer.base.account;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.ui.TDialog;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LoginPreActivity$NegativeClickListener implements android.view.View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint;
    final LoginPreActivity outer;

    final TDialog dialog;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), LoginPreActivity$NegativeClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the click then
        // runs without a static join part.
        try {
            LoginPreActivity$NegativeClickListener.clickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 290);
        } catch (NumberFormatException e) {
        }
    }

    LoginPreActivity$NegativeClickListener(LoginPreActivity activity, TDialog dialog) {
        this.outer = activity;
        this.dialog = dialog;
    }

    // Closes the dialog and leaves the login screen.
    static final void onClickBody(LoginPreActivity$NegativeClickListener listener, View view, JoinPoint joinPoint) {
        listener.dialog.dismiss();
        AccountManager.getInst().onLoginExitByUser(listener.outer.mLoginFrom, listener.outer.mResultCode);
        listener.outer.finish();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(LoginPreActivity$NegativeClickListener.clickJoinPoint, this, this, v);
        ClickTraceAspect.aspectOf().aroundClick(new LoginPreActivity$NegativeClickListener$ClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
