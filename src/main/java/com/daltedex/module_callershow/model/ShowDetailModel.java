/*
 * Serializable Gson model wrapping one ShowItem, read from the JSON key "callershow", alongside a
 * plain res string.
 */
package com.daltedex.module_callershow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShowDetailModel implements Serializable {
    @SerializedName("callershow")
    public ShowItem showItem;
    public String res;
}
