/*
 * Holds the tag, label, extra JSON and ad that travel inside a download model's extra object, and
 * converts them to and from JSON under fixed keys. DownloadModelFactory fills it through the
 * chained setters and serializes it with toJson, while parse rebuilds an instance from such JSON,
 * with the ad decoded by AdModelParser.
 */
package com.bytedance.sdk.openadsdk.downloadnew.helper;

import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AdModelParser;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class DownloadParams2 {
    public String tag;
    public String label;
    public JSONObject extraJson;
    public AdInfo adModel;

    public static DownloadParams2 create(){
        return new DownloadParams2();
    }

    /**
     * Returns null only for null input. Any other input gives an instance, with each field left
     * null when its key is missing. If a read throws, the fields read before the failure are kept
     * and the rest stay null.
     */
    public static DownloadParams2 parse(JSONObject json){
        if (json == null){
            return null;
        }
        String tag = null;
        String label = null;
        JSONObject extraJson = null;
        AdInfo adModel = null;
        try{
            tag = json.optString(StringDecoder.decode(""), null);
            label = json.optString(StringDecoder.decode(""), null);
            extraJson = json.optJSONObject(StringDecoder.decode(""));
            adModel = AdModelParser.parse(json.optJSONObject(StringDecoder.decode("")));
        }catch (Exception e){
            // ignore exception
        }
        // The setters all return this, which allows this single chained expression.
        return DownloadParams2.create()
                .setTag(tag).setLabel(label)
                .setExtraJson(extraJson)
                .setAdModel(adModel);
    }

    public DownloadParams2 setAdModel(AdInfo data) {
        this.adModel = data;
        return this;
    }

    public DownloadParams2 setTag(String data) {
        this.tag = data;
        return this;
    }

    public DownloadParams2 setLabel(String data) {
        this.label = data;
        return this;
    }

    public DownloadParams2 setExtraJson(JSONObject data) {
        this.extraJson = data;
        return this;
    }

    @NonNull
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            // Tag and label are always put, but org.json removes a key whose value is null, so a
            // null tag or label leaves its key out. The factory sets only tag, extra and ad, so
            // its output never has a label key.
            json.put(StringDecoder.decode(""), tag);
            json.put(StringDecoder.decode(""), label);
            if (null!=extraJson){
                json.put(StringDecoder.decode(""), extraJson);
            }
            if (null!=adModel){
                json.put(StringDecoder.decode(""), adModel.toJson());
            }
        }catch (Exception e){
            // ignore exception
        }
        return json;
    }


}
