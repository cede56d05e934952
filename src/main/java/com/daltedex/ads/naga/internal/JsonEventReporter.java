/*
 * Turns a load result into a JSON event and dispatches it through the session's event store. A
 * null id is the failure case, giving the string "false" and the error message. Any other id gives
 * the string "true", the error code and the id. A JSONException stops the remaining puts, but the
 * event is still sent.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEventReporter implements DataLoader.LoadCallback {
    public final BridgeSession session;

    public JsonEventReporter(BridgeSession session) {
        this.session = session;
    }

    public void onResult(String id, int errorCode, String errorMessage) {
        JSONObject p = new JSONObject();
        String key;
        String value;
        if (id == null) {
            try {
                key = StringDecoder.decode("");
                value = String.valueOf(false);
                p.put(key, value);
                key = StringDecoder.decode("");
                value = errorMessage;
                p.put(key, value);
            } catch (JSONException ignore) {

            }
        } else {
            try {
                key = StringDecoder.decode("");
                value = String.valueOf(true);
                p.put(key, value);
                key = StringDecoder.decode("");
                p.put(key, errorCode);
                key = StringDecoder.decode("");
                value = id;
                p.put(key, value);
            } catch (JSONException ignore) {

            }
        }
        ((BridgeEventStore) this.session.store).dispatchEvent(p.toString(), StringDecoder.decode(""));
    }
}
