package com.daltedex.lottery.dialog;

import android.view.View;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.lottery.utils.ActsUsageUtils;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WechatIconClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final WechatBottomDialog outer;
    final TextView phone;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory(StringDecoder.decode(""), WechatIconClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            onClickStaticPart = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), "", StringDecoder.decode("")), 56);
        } catch (NumberFormatException e) {
        }
    }

    WechatIconClickListener(WechatBottomDialog outer, TextView phone) {
        this.outer = outer;
        this.phone = phone;
    }

    static final void onClickAround(WechatIconClickListener listener, View view, JoinPoint joinPoint) {
        if (AccountUtil.isWeixinInstalled()) {
            listener.outer.mLoginHelper.login();
            ActsUsageUtils.Login.wechatClick(ActsUsageUtils.Login.EVENT_SOURCE_HALF_DIALOG_IN_COIN_MAIN);
        } else {
            // Without WeChat, fall back to the phone login entry
            listener.phone.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is run through the tracking aspect, which then invokes onClickAround
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new WechatIconClickListener$ClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
