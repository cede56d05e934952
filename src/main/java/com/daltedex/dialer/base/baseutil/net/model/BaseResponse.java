package com.daltedex.dialer.base.baseutil.net.model;

import com.google.gson.annotations.SerializedName;

/** The app server's reply envelope. */
public class BaseResponse<T> {
    @SerializedName("result_code")
    public int resultCode;

    @SerializedName("err_msg")
    public String errMsg;

    @SerializedName("result")
    public T result;
}
