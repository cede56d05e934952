/*
 * Result of CallerService.recordShare, holding the share_count number the server returns.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareResultModel implements Serializable {

    @SerializedName("share_count")
    public int shareCount;


}
