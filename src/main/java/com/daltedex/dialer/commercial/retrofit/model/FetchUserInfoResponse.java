/*
 * Gson fills result and resultCode from the JSON keys named in the annotations.
 */
package com.daltedex.dialer.commercial.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer with a user's profile.
 */
public class FetchUserInfoResponse {
    @SerializedName("result")
    public FetchUserInfo result;
    @SerializedName("result_code")
    public int resultCode;
}
