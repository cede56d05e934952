/*
 * Copies three text values out of an ad model and writes the non-empty ones into a JSON object.
 * The constructor reads the model once, and toJson can then be called any number of times on those
 * stored values.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class AdInfoBuilder {

    private String title;
    private String description;
    private String appInfo;

    /**
     * A null model returns early and leaves all three fields null. toJson then skips every key and
     * returns an empty object.
     */
    public AdInfoBuilder(@NonNull AdInfo adModel) {
        if (adModel == null) {
            return;
        }
        this.title = adModel.getLabel();
        this.description = adModel.getCreativeId();
        this.appInfo = AdUtils2.getAppInfo(adModel);
    }

    public JSONObject toJson() {
        JSONObject adInfo = new JSONObject();
        try {
            // Each key is added only when its value is non-empty. A model with a label but an
            // empty creative id therefore yields a one-key object.
            if (!TextUtils.isEmpty(title)) {
                adInfo.put(StringDecoder.decode(""), title);
            }
            if (!TextUtils.isEmpty(description)) {
                adInfo.put(StringDecoder.decode(""), description);
            }
            if (!TextUtils.isEmpty(appInfo)) {
                adInfo.put(StringDecoder.decode(""), appInfo);
            }
        } catch (Exception e) {
        }
        return adInfo;
    }
}
