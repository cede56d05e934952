/*
 * Gson model for the result of CallerService.getMasterAppDownloadUrl, carrying one string read
 * from download_url.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSkinAppDownloadUrlResponse implements Serializable {

    @SerializedName("download_url")
    public String downloadUrl;
}
