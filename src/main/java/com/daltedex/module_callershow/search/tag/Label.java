/*
 * Gson-mapped, serializable pairing of a show id (JSON "id") with its tag value (JSON "tag").
 */
package com.daltedex.module_callershow.search.tag;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Label implements Serializable{
    @SerializedName("tag")
    public String labelList;

    @SerializedName("id")
    public String showId;
}
