/*
 * Holds one user's profile as Gson reads it from JSON. Each public field is bound to a snake_case
 * key through @SerializedName, so renaming a field leaves the wire format unchanged, while editing
 * an annotation changes it. Keys absent from the JSON leave the Java defaults: 0 for ints, false
 * for the boolean and null for strings. toString joins every field behind a decoded label, for
 * logging.
 */
package com.daltedex.dialer.commercial.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

public class FetchUserInfo {
    @SerializedName("age_group")
    public String ageGroup;          // 年龄区间
    @SerializedName("account_name")
    public String accountName;       // 账号名称
    @SerializedName("recharge")
    public int recharge;             // 充值金额
    @SerializedName("city")
    public String city;              // 城市
    @SerializedName("user_id")
    public String userId;            // 用户ID
    @SerializedName("constellation")
    public String constellation;     // 星座
    @SerializedName("virtual_coin")
    public int virtualCoin;          // 金币数量
    @SerializedName("consume")
    public int consume;              // 消耗金额
    @SerializedName("fans")
    public int fans;        // 粉丝数量
    @SerializedName("occupation")
    public String occupation;    // 职业
    @SerializedName("is_red")
    public boolean isRed;
    @SerializedName("province")
    public String province; // 省份
    @SerializedName("birthday")
    public String birthday;// 生日
    /**
     * Declared as int, not boolean, so Gson expects a JSON number under this key; a JSON true or
     * false here makes parsing fail.
     */
    @SerializedName("has_followed")
    public int hasFollowed; // 是否已关注
    @SerializedName("red_point")
    public int redPoint;// 红点
    @SerializedName("nick_name")
    public String nickName;  // 用户名称
    @SerializedName("gender")
    public String gender;    // 性别
    @SerializedName("user_sign")
    public String userSign;  // 用户签名
    @SerializedName("follow")
    public int follow;    // 关注数量
    @SerializedName("career")
    public String career;    // 职业
    @SerializedName("head_image_url")
    public String headImageUrl;// 头像链接



    /**
     * Fields are appended in a fixed order that differs from the declaration order, and null
     * strings print as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return StringDecoder.decode("") + consume + StringDecoder.decode("") + headImageUrl + ""
                + StringDecoder.decode("") + follow + StringDecoder.decode("") + ageGroup + "" + StringDecoder.decode("")
                + accountName + "" + StringDecoder.decode("") + recharge + StringDecoder.decode("") + city + ""
                + StringDecoder.decode("") + userId + "" + StringDecoder.decode("") + constellation + ""
                + StringDecoder.decode("") + virtualCoin + StringDecoder.decode("") + fans + StringDecoder.decode("")
                + occupation + "" + StringDecoder.decode("") + province + "" + StringDecoder.decode("") + isRed
                + StringDecoder.decode("") + birthday + "" + StringDecoder.decode("") + hasFollowed
                + StringDecoder.decode("") + redPoint + StringDecoder.decode("") + nickName + ""
                + StringDecoder.decode("") + gender + "" + StringDecoder.decode("") + userSign + ""
                + StringDecoder.decode("") + career + "";
    }
}
