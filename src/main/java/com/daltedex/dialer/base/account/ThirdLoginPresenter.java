/*
 * Uses the shared WechatLoginHelper instance and turns its two callbacks into LoginInnerCallback
 * steps: success becomes onBegin and failure becomes onThirdNoAuth.
 */
package com.daltedex.dialer.base.account;

import android.app.Activity;

/**
 * Starts a WeChat login for the login screen and tells it how the authorisation went.
 */
public class ThirdLoginPresenter {
    private final WechatLoginHelper mHelper;
    private final LoginInnerCallback mCallback;

    public ThirdLoginPresenter(Activity activity, LoginInnerCallback callback) {
        mHelper = WechatLoginHelper.getInstance(activity);
        mCallback = callback;
    }

    public void weixinLogin() {
        WechatLoginHelper.IWechatLoginCallback callback = new WechatLoginHelper.IWechatLoginCallback() {
            @Override
            public void onSuccess() {
                // Each callback unregisters itself first, so it reports once and is not left in
                // the shared helper.
                mHelper.unRegisterCallbacks(this);
                mCallback.onBegin();
            }

            @Override
            public void onFailed(String error) {
                mHelper.unRegisterCallbacks(this);
                mCallback.onThirdNoAuth();
            }
        };
        // The callback is registered before login, because login reports to the callbacks already
        // in the list while it runs.
        mHelper.registerCallbacks(callback);
        mHelper.login();
    }
}
