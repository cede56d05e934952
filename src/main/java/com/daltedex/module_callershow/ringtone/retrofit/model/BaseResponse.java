/*
 * Gson-mapped envelope for a server reply: each annotated field takes its value from the matching
 * JSON key, and the generic result field carries the typed payload beside the request id,
 * timestamp, result code and error message.
 */
package com.daltedex.module_callershow.ringtone.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

public class BaseResponse<T> {

    @SerializedName("is_ios")
    public boolean isIos;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("err_msg")
    public String errMsg;

    /**
     * T is fixed by the declared type the caller asks Gson to parse, for example BaseResponse of a
     * list type, so the nested result object is converted too.
     */
    @SerializedName("result")
    public T result;

    @SerializedName("req_id")
    public int reqId;

    @SerializedName("result_code")
    public int resultCode;

    @Override
    public String toString() {
        // Builds a one-line dump of all six fields in declaration order, joined with decoded
        // separators.
        final StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(isIos).append(StringDecoder.decode(""));
        sb.append(timestamp).append("");
        sb.append(StringDecoder.decode("")).append(errMsg).append("");
        sb.append(StringDecoder.decode("")).append(result);
        sb.append(StringDecoder.decode("")).append(reqId);
        sb.append(StringDecoder.decode("")).append(resultCode).append("");
        return sb.toString();
    }
}
