/*
 * A Serializable data holder that Gson fills from JSON. The names type, user_id, id and set_count
 * map to the annotated fields. url has no annotation, so Gson matches it by its field name. The
 * class has only plain getters and setters.
 */
package com.daltedex.module_callershow.lockscreen;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyguardImgNoticeModel implements Serializable{

    @SerializedName("type")
    private String type;
    private String url;
    @SerializedName("user_id")
    private long userIdd;
    @SerializedName("id")
    private long showId;
    @SerializedName("set_count")
    private int setCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl(){return url;}

    public void setUrl(String url){this.url = url;}

    public long getUserIdd() {
        return userIdd;
    }

    public void setUserIdd(long userIdd) {
        this.userIdd = userIdd;
    }

    public long getShowId() {
        return showId;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public int getSetCount() {
        return setCount;
    }

    public void setSetCount(int setCount) {
        this.setCount = setCount;
    }
}
