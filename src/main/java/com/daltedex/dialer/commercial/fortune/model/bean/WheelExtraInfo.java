/*
 * Timing and hint data attached to both wheel results; Gson fills the two ints and the string from
 * their annotated keys, and a missing key leaves 0 or null.
 */
package com.daltedex.dialer.commercial.fortune.model.bean;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

public class WheelExtraInfo {

    @SerializedName("hint_time")
    public int hintTime;
    @SerializedName("wait_time")
    public int waitTime;
    @SerializedName("hint_str")
    public String hintStr;

    @Override
    public String toString() {
        return StringDecoder.decode("") + hintTime + StringDecoder.decode("") + waitTime
                + StringDecoder.decode("") + hintStr + "";
    }
}
