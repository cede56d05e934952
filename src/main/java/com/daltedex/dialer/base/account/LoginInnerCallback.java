/*
 * onBegin follows a successful authorisation, and onThirdNoAuth follows a failed one.
 */
package com.daltedex.dialer.base.account;

/**
 * Steps of a third-party login, as {@link ThirdLoginPresenter} reports them to the login screen.
 */
public interface LoginInnerCallback {
    void onBegin();

    void onCallBack(LoginResponse result);

    void onFailed();

    void onThirdNoAuth();
}
