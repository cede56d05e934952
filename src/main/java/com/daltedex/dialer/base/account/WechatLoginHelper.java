/*
 * One lazily made instance, created under the class lock, holds the registered callbacks. login
 * tells each of them onFailed, never onSuccess, and leaves their removal to the callers.
 */
package com.daltedex.dialer.base.account;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WeChat sign-in: the WeChat SDK and app can't be had here, so a login never signs in
 * and every registered callback is told it failed.
 */
public class WechatLoginHelper {
    private static WechatLoginHelper sInstance;
    private final List<IWechatLoginCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public interface IWechatLoginCallback {
        void onSuccess();

        void onFailed(String error);
    }

    public static synchronized WechatLoginHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WechatLoginHelper();
        }
        return sInstance;
    }

    public void registerCallbacks(IWechatLoginCallback callback) {
        mCallbacks.add(callback);
    }

    public void unRegisterCallbacks(IWechatLoginCallback callback) {
        mCallbacks.remove(callback);
    }

    public void login() {
        for (IWechatLoginCallback callback : mCallbacks) {
            // The reason is "no_wechat_sdk" when AccountUtil.isWeixinInstalled is true and
            // "wechat_not_installed" otherwise. The copy-on-write list lets a callback unregister
            // itself during this loop.
            callback.onFailed(AccountUtil.isWeixinInstalled() ? "no_wechat_sdk" : "wechat_not_installed");
        }
    }
}
