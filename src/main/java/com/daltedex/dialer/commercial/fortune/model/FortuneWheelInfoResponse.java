/*
 * Holds the parsed reply to a wheel-info request: Gson maps each JSON key named in @SerializedName
 * onto its field, the payload sits in a nested WheelInfoResultBean, and toString joins decoded
 * labels with every field for logging.
 */
package com.daltedex.dialer.commercial.fortune.model;

import com.daltedex.dialer.commercial.fortune.model.bean.WheelInfoResultBean;
import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;

public class FortuneWheelInfoResponse implements Serializable {
    @SerializedName("err_msg")
    public String errMsg;
    @SerializedName("is_ios")
    public boolean isIos;
    @SerializedName("req_id")
    public int reqId;
    @SerializedName("result")
    public WheelInfoResultBean result;
    @SerializedName("result_code")
    public int resultCode;
    @SerializedName("timestamp")
    public String timestamp;

    @Override
    public String toString() {
        // String concatenation prints a null errMsg, timestamp or result as "null" rather than
        // throwing.
        return StringDecoder.decode("") + isIos + StringDecoder.decode("") + timestamp
                + "" + StringDecoder.decode("") + errMsg + "" + StringDecoder.decode("") + result + StringDecoder.decode("")
                + reqId + StringDecoder.decode("") + resultCode + "";
    }
}
