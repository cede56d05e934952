/*
 * Holds one red packet record that Gson fills from JSON, plus one client-side timestamp that
 * decides when the packet may be consumed. Most fields are plain values exposed through getter and
 * setter pairs, and @SerializedName ties each field to its JSON key, so a field can be renamed
 * without changing the wire format. isRedPacketReady is the only logic: it compares
 * localCanConsumeTimeMillis with the system clock. As a Serializable class, it carries all fields,
 * including the local timestamp, into serialized copies.
 */
package com.daltedex.smartdialer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedpacketBean implements Serializable
{
    private String giver;

    @SerializedName("giver_ph")
    private String giverPh;

    private int amount;

    private String owner;

    private int id;

    @SerializedName("double_id")
    private int doubleId;

    /**
     * Filled from the JSON key "kind", not "type"; getType and setType read and write this value.
     */
    @SerializedName("kind")
    private int type;

    @SerializedName("asset_type")
    private String assetType;

    /**
     * Filled from "icon_link" and exposed as getPhotoLink, so trace that getter name, not the key,
     * to find where the icon is used.
     */
    @SerializedName("icon_link")
    private String photoLink;

    /**
     * Both timestamps are stored as int and returned unchanged; nothing here converts them, while
     * updateTime and cTime stay as strings.
     */
    @SerializedName("c_timestamp")
    private int cTimestamp;

    @SerializedName("sys_timestamp")
    private int sysTimestamp;

    @SerializedName("update_time")
    private String updateTime;

    @SerializedName("c_time")
    private String cTime;

    /**
     * From here on, the field names equal their JSON keys, so the annotations only keep the
     * mapping fixed if a field is renamed; the getters keep the snake_case names too.
     */
    @SerializedName("wechat_share_title")
    private String wechat_share_title;

    @SerializedName("wechat_share_content")
    private String wechat_share_content;

    @SerializedName("wechat_share_icon_link")
    private String wechat_share_icon_link;

    @SerializedName("redpacket_left_button_text")
    private String redpacket_left_button_text;

    @SerializedName("redpacket_left_button_action")
    private String redpacket_left_button_action;

    @SerializedName("redpacket_left_button_url")
    private String redpacket_left_button_url;

    @SerializedName("redpacket_right_button_text")
    private String redpacket_right_button_text;

    @SerializedName("redpacket_right_button_action")
    private String redpacket_right_button_action;

    @SerializedName("redpacket_right_button_url")
    private String redpacket_right_button_url;

    @SerializedName("redpacket_description")
    private String redpacket_description;

    @SerializedName("redpacket_title")
    private String redpacket_title;

    @SerializedName("redpacket_package_middle_text")
    private String redpacket_package_middle_text;

    @SerializedName("redpacket_invite_icon_name")
    private String redpacket_invite_icon_name;

    @SerializedName("redpacket_invite_share_url")
    private String redpacket_invite_share_url;

    @SerializedName("wechat_share_url")
    private String wechat_share_url;

    /**
     * Kept as the raw int from "need_shine"; this class neither treats it as a boolean nor checks
     * its range.
     */
    @SerializedName("need_shine")
    private int need_shine;

    @SerializedName("redpacket_subtitle")
    private String redpacket_subtitle;

    /**
     * Has no annotation; within this class it changes only through setLocalCanConsumeTimeMillis,
     * though Gson fills it if the JSON carries a key with this exact name. It holds wall-clock
     * milliseconds, because isRedPacketReady compares it with System.currentTimeMillis, and it
     * stays 0 when never set.
     */
    private long localCanConsumeTimeMillis;

    /**
     * Prints only giverPh and cTimestamp, so two packets with the same giver number and timestamp
     * log identically even when their id or amount differ.
     */
    @Override
    public String toString()
    {
        return "RedpacketBean{" +
            "giverPh=" + giverPh +
            ", cTimestamp=" + cTimestamp +
            '}';
    }

    /**
     * Returns the raw need_shine value; any meaning of zero or non-zero is left to the caller.
     */
    public int getNeed_shine()
    {
        return need_shine;
    }

    public void setNeed_shine(int need_shine)
    {
        this.need_shine = need_shine;
    }

    public String getWechat_share_url()
    {
        return wechat_share_url;
    }

    public void setWechat_share_url(String wechat_share_url)
    {
        this.wechat_share_url = wechat_share_url;
    }

    public String getRedpacket_invite_share_url()
    {
        return redpacket_invite_share_url;
    }

    public void setRedpacket_invite_share_url(String redpacket_invite_share_url)
    {
        this.redpacket_invite_share_url = redpacket_invite_share_url;
    }

    public String getRedpacket_invite_icon_name()
    {
        return redpacket_invite_icon_name;
    }

    public void setRedpacket_invite_icon_name(String redpacket_invite_icon_name)
    {
        this.redpacket_invite_icon_name = redpacket_invite_icon_name;
    }

    public String getRedpacket_package_middle_text()
    {
        return redpacket_package_middle_text;
    }

    public void setRedpacket_package_middle_text(String redpacket_package_middle_text)
    {
        this.redpacket_package_middle_text = redpacket_package_middle_text;
    }

    public String getRedpacket_title()
    {
        return redpacket_title;
    }

    public void setRedpacket_title(String redpacket_title)
    {
        this.redpacket_title = redpacket_title;
    }

    public String getRedpacket_subtitle()
    {
        return redpacket_subtitle;
    }

    public void setRedpacket_subtitle(String redpacket_subtitle)
    {
        this.redpacket_subtitle = redpacket_subtitle;
    }

    public String getRedpacket_description()
    {
        return redpacket_description;
    }

    public void setRedpacket_description(String redpacket_description)
    {
        this.redpacket_description = redpacket_description;
    }

    public String getRedpacket_left_button_text()
    {
        return redpacket_left_button_text;
    }

    public void setRedpacket_left_button_text(String redpacket_left_button_text)
    {
        this.redpacket_left_button_text = redpacket_left_button_text;
    }

    public String getRedpacket_left_button_action()
    {
        return redpacket_left_button_action;
    }

    public void setRedpacket_left_button_action(String redpacket_left_button_action)
    {
        this.redpacket_left_button_action = redpacket_left_button_action;
    }

    public String getRedpacket_left_button_url()
    {
        return redpacket_left_button_url;
    }

    public void setRedpacket_left_button_url(String redpacket_left_button_url)
    {
        this.redpacket_left_button_url = redpacket_left_button_url;
    }

    public String getRedpacket_right_button_text()
    {
        return redpacket_right_button_text;
    }

    public void setRedpacket_right_button_text(String redpacket_right_button_text)
    {
        this.redpacket_right_button_text = redpacket_right_button_text;
    }

    public String getRedpacket_right_button_action()
    {
        return redpacket_right_button_action;
    }

    public void setRedpacket_right_button_action(String redpacket_right_button_action)
    {
        this.redpacket_right_button_action = redpacket_right_button_action;
    }

    public String getRedpacket_right_button_url()
    {
        return redpacket_right_button_url;
    }

    public void setRedpacket_right_button_url(String redpacket_right_button_url)
    {
        this.redpacket_right_button_url = redpacket_right_button_url;
    }

    public String getWechat_share_title()
    {
        return wechat_share_title;
    }

    public void setWechat_share_title(String wechat_share_title)
    {
        this.wechat_share_title = wechat_share_title;
    }

    public String getWechat_share_content()
    {
        return wechat_share_content;
    }

    public void setWechat_share_content(String wechat_share_content)
    {
        this.wechat_share_content = wechat_share_content;
    }

    public String getWechat_share_icon_link()
    {
        return wechat_share_icon_link;
    }

    public void setWechat_share_icon_link(String wechat_share_icon_link)
    {
        this.wechat_share_icon_link = wechat_share_icon_link;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    /**
     * Accessors named CTime map to the c_time string, while the CTimestamp pair further down maps
     * to the c_timestamp int; the two are independent fields.
     */
    public String getCTime()
    {
        return cTime;
    }

    public void setCTime(String cTime)
    {
        this.cTime = cTime;
    }

    /**
     * Returns the value parsed from the JSON key "kind".
     */
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getGiverPh()
    {
        return giverPh;
    }

    public void setGiverPh(String giverPh)
    {
        this.giverPh = giverPh;
    }

    public String getAssetType()
    {
        return assetType;
    }

    public void setAssetType(String assetType)
    {
        this.assetType = assetType;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getGiver()
    {
        return giver;
    }

    public void setGiver(String giver)
    {
        this.giver = giver;
    }

    public String getPhotoLink()
    {
        return photoLink;
    }

    public void setPhotoLink(String photoLink)
    {
        this.photoLink = photoLink;
    }

    /**
     * doubleId comes from "double_id" and is an int like id; the two are stored separately and
     * never compared here.
     */
    public int getDoubleId()
    {
        return doubleId;
    }

    public void setDoubleId(int doubleId)
    {
        this.doubleId = doubleId;
    }

    public int getSysTimestamp()
    {
        return sysTimestamp;
    }

    public void setSysTimestamp(int sysTimestamp)
    {
        this.sysTimestamp = sysTimestamp;
    }

    public int getCTimestamp()
    {
        return cTimestamp;
    }

    public void setCTimestamp(int cTimestamp)
    {
        this.cTimestamp = cTimestamp;
    }

    public long getLocalCanConsumeTimeMillis()
    {
        return localCanConsumeTimeMillis;
    }

    /**
     * Must be set before isRedPacketReady gives a meaningful answer; left at 0, the packet counts
     * as ready at once.
     */
    public void setLocalCanConsumeTimeMillis(long localCanConsumeTimeMillis)
    {
        this.localCanConsumeTimeMillis = localCanConsumeTimeMillis;
    }

    /**
     * Ready once the clock reaches the stored time, inclusive: with a stored value of 5000, a
     * clock reading of 4999 gives false and 5000 gives true. The value is read through the getter,
     * so it reflects the latest set call or the deserialized value.
     */
    public boolean isRedPacketReady()
    {
        return System.currentTimeMillis() >= getLocalCanConsumeTimeMillis();
    }
}
