/*
 * Generic envelope that Gson fills for the CallerService calls declaring it. The server's status
 * fields sit beside a result whose type comes from the declared type argument. The raw
 * BaseResponse used by some calls leaves result without a model class.
 */
package com.daltedex.module_callershow.net;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

public class BaseResponse<T> {

    @SerializedName("err_msg")
    public String errMsg;

    @SerializedName("is_ios")
    public boolean isIos;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("result")
    public T result;

    @SerializedName("req_id")
    public int reqId;

    @SerializedName("result_code")
    public int resultCode;

    @Override
    public String toString() {
        // Concatenates the output of StringDecoder.decode with each field value, in the order
        // isIos, timestamp, errMsg, result, reqId, resultCode; the empty literals add nothing to
        // the text.
        return StringDecoder.decode("") + isIos + StringDecoder.decode("") + timestamp + ""
                + StringDecoder.decode("") + errMsg + "" + StringDecoder.decode("") + result + StringDecoder.decode("") + reqId
                + StringDecoder.decode("") + resultCode + "";
    }
}
