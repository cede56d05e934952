/*
 * Parses a JSON string into a native ad holding a title, body text, image URL and call-to-action
 * text.
 */
package com.daltedex.ads.naga.internal;

import org.json.JSONException;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

public class AdInfo5 {
	public String title;
	public String body;
	public String callToAction;
	public String imageUrl;
	public AdInfo5() {
	}

    public static AdInfo5 parse(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        AdInfo5 nativeDrawAdInfo = new AdInfo5();
        // The title key is required, and getString throws JSONException if it is absent. Body,
        // image URL and call to action fall back to null when their key is missing or holds JSON
        // null.
        nativeDrawAdInfo.title = jsonObject.getString(StringDecoder.decode(""));
        if (!jsonObject.isNull(StringDecoder.decode("")))
            jsonObject.optString(StringDecoder.decode(""));
        nativeDrawAdInfo.body = jsonObject.isNull(StringDecoder.decode("")) ? null : jsonObject.optString(StringDecoder.decode(""));
        nativeDrawAdInfo.imageUrl = jsonObject.isNull(StringDecoder.decode("")) ? null : jsonObject.optString(StringDecoder.decode(""));
        nativeDrawAdInfo.callToAction = jsonObject.isNull(StringDecoder.decode("")) ? null : jsonObject.optString(StringDecoder.decode(""));
        jsonObject.optString(StringDecoder.decode(""));
        return nativeDrawAdInfo;
    }
}
