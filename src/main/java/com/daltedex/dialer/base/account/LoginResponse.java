/*
 * Login result mapped from JSON by Gson field names: secret is read from the result key, while
 * ticket and cookie keep their own field names. isLoginSuc decides success from result code 2000
 * plus a non-empty secret, and generateErrorLoginResponse builds a bare response with code 10000.
 */
package com.daltedex.dialer.base.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

public final class LoginResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("err_msg")
    private String errMsg;
    /**
     * Read from the JSON key result; isLoginSuc requires it to be non-empty.
     */
    @SerializedName("result")
    private String secret;
    private String ticket;
    @SerializedName("result_code")
    private int resultCode;
    private String cookie;
    /**
     * There is no setter here, so this stays 0 unless deserialization fills it.
     */
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("weixin_ext")
    private String weixinExt;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getWeixinExt() {
        return weixinExt;
    }

    public void setWeixinExt(String weixinExt) {
        this.weixinExt = weixinExt;
    }

    /**
     * Example: code 2000 with a null or empty secret is not a success, and no other code is
     * either.
     */
    public boolean isLoginSuc() {
        return resultCode == 2000 && !TextUtils.isEmpty(secret);
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + accessToken +
                StringDecoder.decode("") + errMsg +
                StringDecoder.decode("") + secret +
                StringDecoder.decode("") + ticket +
                StringDecoder.decode("") + resultCode +
                StringDecoder.decode("") + errorCode +
                StringDecoder.decode("") + cookie +
                StringDecoder.decode("") + weixinExt +
                "";
    }

    public static LoginResponse generateErrorLoginResponse() {
        LoginResponse response = new LoginResponse();
        // 10000 is one of the codes that bindLoginStatus answers with base_server_error_hint.
        response.setResultCode(10000);
        return response;
    }
}
