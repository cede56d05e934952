/*
 * One ball entry in a show item's gravity_ball_info list: an image URL with a count and a width
 * and height, read from the keys num, url, w and h.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GravityBallModel implements Serializable {

    /**
     * Gson builds instances through the no-argument constructor, so these starting values of 1 and
     * 100 stay in place whenever the JSON leaves a key out.
     */
    @SerializedName("num")
    public int count = 1;
    @SerializedName("url")
    public String imageUrl;
    @SerializedName("w")
    public int with = 100;
    @SerializedName("h")
    public int height = 100;

    public GravityBallModel() {
    }

    public GravityBallModel(int count, String imageUrl, int with, int height) {
        this.count = count;
        this.imageUrl = imageUrl;
        this.with = with;
        this.height = height;
    }
}
