/*
 * Starts phone login from the WeChat bottom dialog. Each click is wrapped in a join point and a
 * closure and handed to ClickTraceAspect. When the aspect proceeds, the closure calls
 * onClickAround, which opens LoginActivity for a result and records a phone-click usage event. The
 * static join part is built once at class load and shared by every instance.
 */
package com.daltedex.lottery.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.lottery.utils.ActsUsageUtils;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PhoneLoginClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * The owning dialog; its mActivity launches the login screen, so the login result is delivered
     * back to that activity.
     */
    final WechatBottomDialog outer;
    final Activity activity;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory(StringDecoder.decode(""), PhoneLoginClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            onClickStaticPart = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), "", StringDecoder.decode("")), 67);
        } catch (NumberFormatException e) {
        }
    }

    PhoneLoginClickListener(WechatBottomDialog outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    /**
     * Reached only through the closure. The boolean extra is always false.
     * REQUEST_CODE_LOGIN_PHONE (1002) is the code the launching activity gets back with the
     * result.
     */
    static final void onClickAround(PhoneLoginClickListener listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.activity, LoginActivity.class);
        intent.putExtra(StringDecoder.decode(""), false);
        listener.outer.mActivity.startActivityForResult(intent, WechatBottomDialog.REQUEST_CODE_LOGIN_PHONE);
        ActsUsageUtils.Login.phoneClick(ActsUsageUtils.Login.EVENT_SOURCE_HALF_DIALOG_IN_COIN_MAIN);
    }

    @Override
    public void onClick(View v) {
        // The click is run through the tracking aspect, which then invokes onClickAround
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        // The closure casts its state by position, so this array must keep the order listener,
        // view, join point.
        aspect.aroundClick(new PhoneLoginClickListener$ClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
