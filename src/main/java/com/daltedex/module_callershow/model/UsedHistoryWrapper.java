/*
 * Gson fills list from the "data" field and hasNext, an int, from "has_next".
 */
package com.daltedex.module_callershow.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of the wallpapers used before. */
public class UsedHistoryWrapper {
    @SerializedName("data")
    public List<UsedHistoryModel> list;

    @SerializedName("has_next")
    public int hasNext;
}
