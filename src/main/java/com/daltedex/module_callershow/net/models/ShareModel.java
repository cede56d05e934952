/*
 * Request body for CallerService.recordShare. Gson writes the show id and share type under
 * callershow_id and share_type.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareModel implements Serializable {

    @SerializedName("callershow_id")
    public int callershowId;

    @SerializedName("share_type")
    public String shareType;

    public ShareModel(int callershowId, String shareType) {
        this.callershowId = callershowId;
        this.shareType = shareType;
    }
}
