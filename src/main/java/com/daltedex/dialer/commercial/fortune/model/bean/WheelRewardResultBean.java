/*
 * Payload of the wheel-reward reply: which segment was hit and its prize, flags for the first
 * reward and the day's last free draw, the remaining count and the coin total, all parsed by Gson
 * from the annotated keys.
 */
package com.daltedex.dialer.commercial.fortune.model.bean;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;

public class WheelRewardResultBean implements Serializable{

    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("turntable_index")
    public int turntableIndex;
    @SerializedName("turntable_item")
    public TurntableItemBean turntableItem;
    @SerializedName("join_type")
    public int joinType;
    @SerializedName("is_first_get_reward")
    public boolean isFirstReward;
    /**
     * The field name differs from its long JSON key, so code reads isLastReward while the server
     * sends the key shown in the annotation.
     */
    @SerializedName("one_day_the_last_time_free_prize_draw")
    public boolean isLastReward;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("extra_info")
    public WheelExtraInfo wheelExtraInfo;
    /**
     * remained_num keeps the snake_case key as its field name, unlike the camelCase fields around
     * it.
     */
    @SerializedName("remained_num")
    public int remained_num;
    @SerializedName("gold_coin_amount")
    public int goldCoinAmount;

    @Override
    public String toString() {
        return StringDecoder.decode("") + errorCode + StringDecoder.decode("")
                + turntableIndex + StringDecoder.decode("") + turntableItem + StringDecoder.decode("") + joinType
                + StringDecoder.decode("") + isFirstReward + StringDecoder.decode("") + isLastReward
                + StringDecoder.decode("") + userId + "" + StringDecoder.decode("") + wheelExtraInfo
                + StringDecoder.decode("") + remained_num + StringDecoder.decode("") + goldCoinAmount + "";
    }
}
