/*
 * Payload of the wheel-info reply: the user's remaining count, the list of wheel segments, the
 * treasure boxes and the extra timing info, all nested beans that Gson builds from the annotated
 * JSON keys.
 */
package com.daltedex.dialer.commercial.fortune.model.bean;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;
import java.util.List;

public class WheelInfoResultBean implements Serializable{

    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("remained_num")
    public int remainedNum;
    @SerializedName("turntable_info")
    public List<TurntableItemBean> turntableInfo;
    @SerializedName("treasure_box_info")
    public List<TreasureBoxInfoBean> treasureBoxInfo;
    @SerializedName("extra_info")
    public WheelExtraInfo wheelExtraInfo;

    @Override
    public String toString() {
        // userId is left out of this string, while each list prints its elements through their own
        // toString inside brackets.
        return StringDecoder.decode("") + errorCode + StringDecoder.decode("") + remainedNum
                + StringDecoder.decode("") + turntableInfo + StringDecoder.decode("") + treasureBoxInfo
                + StringDecoder.decode("") + wheelExtraInfo + "";
    }
}
