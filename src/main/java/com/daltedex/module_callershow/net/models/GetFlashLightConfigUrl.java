/*
 * Gson model holding the single url string found in the result of CallerService.getConfigUrl.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetFlashLightConfigUrl implements Serializable {

    @SerializedName("url")
    public String url;
}
