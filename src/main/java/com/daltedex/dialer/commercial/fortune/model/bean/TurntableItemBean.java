/*
 * Reward of one wheel segment, parsed by Gson and used both as a list entry in the info result and
 * as the single prize in the reward result.
 */
package com.daltedex.dialer.commercial.fortune.model.bean;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;

public class TurntableItemBean implements Serializable{
    @SerializedName("reward_amount")
    public int rewardAmount;
    @SerializedName("reward_desc")
    public String rewardDesc;
    @SerializedName("reward_type")
    public int rewardType;

    @Override
    public String toString() {
        return StringDecoder.decode("") + rewardDesc + "" + StringDecoder.decode("")
                + rewardAmount + StringDecoder.decode("") + rewardType + "";
    }
}
