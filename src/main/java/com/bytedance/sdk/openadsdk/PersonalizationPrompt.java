/*
 * Holds a name and URL pair that is read from a JSON object and can be written back to one.
 * parseFromJson is the only caller of the private setters, and it returns null unless both fields
 * are non-empty; toJson writes the same two keys back out.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalizationPrompt {

    private String url;
    private String name;

    public static PersonalizationPrompt parseFromJson(JSONObject obj) {
        if (obj == null) return null;
        String name = obj.optString(StringDecoder.decode(""));
        String url = obj.optString(StringDecoder.decode(""));
        // optString yields an empty string for a missing key, so an absent name or url and an
        // empty one both make the result null.
        if (TextUtils.isEmpty(name)) return null;
        if (TextUtils.isEmpty(url)) return null;
        PersonalizationPrompt prompt = new PersonalizationPrompt();
        prompt.setName(name);
        prompt.setUrl(url);
        return prompt;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(""), getName());
            obj.put(StringDecoder.decode(""), getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
