/*
 * Writes timing values into a JSON object under fixed keys. A JSONException is printed rather than
 * thrown, so callers can keep filling the object.
 */
package com.daltedex.ads.naga.internal;

import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWriter {
    public DataStore helper;

    public JsonWriter(@NonNull DataStore helper) {
        this.helper = helper;
    }

    /**
     * A failed put leaves the object without the key. The duration and the timestamp use separate
     * keys, so writing one never overwrites the other.
     */
    public final void putDuration(JSONObject jsonObject, long duration) {
        try {
            jsonObject.put(StringDecoder.decode(""), duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void putTimestamp(JSONObject jsonObject, long timestamp) {
        try {
            jsonObject.put(StringDecoder.decode(""), timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
