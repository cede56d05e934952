/*
 * Collects the fields of one analytics event through chained setters and turns them into a
 * JSONObject when toJson is called. The type parameter T lets a subclass's setters return the
 * subclass itself, so calls chain without casts. toJson writes each field only when it is
 * non-empty or positive, adds network state, then nests a separate device block built by
 * buildDeviceInfo. Callers such as StatsReporter fill the builder, stamp the timestamp and pass it
 * to the event logger.
 */
package com.bytedance.sdk.openadsdk.eventmodel;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.utils.AdIdProvider;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

/**
 * T is the concrete builder type that the setters return; subclasses pass themselves, as
 * DurationEvent does.
 */
public class EventBuilder<T extends EventBuilder> implements AdEvent {

    private String tag;
    private String category;
    private String source;
    private String reason;
    private String event = StringDecoder.decode("");
    /**
     * Defaults to the creation time in whole seconds, for example 12,345 ms becomes 12. Senders
     * that stamp again overwrite it with the send time.
     */
    private long timestamp = System.currentTimeMillis() / 1000;
    private int retryCount = 0;
    private String payload;
    private String referrer;
    private int type = 0;
    private String ext;
    private String pageName;
    private String screen;

    /**
     * Returns a plain builder whose setters yield EventBuilder, for callers that need no subclass
     * fields.
     */
    public static EventBuilder<EventBuilder> create() {
        return new EventBuilder<>();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // String fields are written only when TextUtils.isEmpty is false, so null and "" both
            // leave their key out of the JSON.
            if (!TextUtils.isEmpty(getTag())) {
                json.put(StringDecoder.decode(""), getTag());
            }
            if (!TextUtils.isEmpty(getCategory())) {
                json.put(StringDecoder.decode(""), getCategory());
            }
            if (!TextUtils.isEmpty(getSource())) {
                json.put(StringDecoder.decode(""), getSource());
            }
            if (!TextUtils.isEmpty(getEvent())) {
                json.put(StringDecoder.decode(""), getEvent());
            }
            // The reason key is always present: an empty reason is replaced by
            // AdUtils2.getDefaultReason().
            if (!TextUtils.isEmpty(getReason())) {
                json.put(StringDecoder.decode(""), getReason());
            } else {
                json.put(StringDecoder.decode(""), AdUtils2.getDefaultReason());
            }
            // Zero or negative timestamp and retry values are left out rather than written as 0.
            if (getTimestamp() > 0) {
                json.put(StringDecoder.decode(""), getTimestamp());
            }
            if (getRetryCount() > 0) {
                json.put(StringDecoder.decode(""), getRetryCount());
            }
            if (!TextUtils.isEmpty(getReferrer())) {
                json.put(StringDecoder.decode(""), getReferrer());
            }
            // Type is written unconditionally, so 0 appears in the output when it was never set.
            json.put(StringDecoder.decode(""), getType());
            if (!TextUtils.isEmpty(getExt())) {
                json.put(StringDecoder.decode(""), getExt());
            }
            if (!TextUtils.isEmpty(getPageName())) {
                json.put(StringDecoder.decode(""), getPageName());
            }
            if (!TextUtils.isEmpty(getScreen())) {
                json.put(StringDecoder.decode(""), getScreen());
            }
            if (!TextUtils.isEmpty(getPayload())) {
                json.put(StringDecoder.decode(""), getPayload());
            }
            // Network info is read from the app context each time toJson runs, so it reflects the
            // state at serialization time, not at creation.
            json.put(StringDecoder.decode(""), NetworkUtil2.getNetworkInfo(AppContextHolder.getContext()));
        } catch (Exception e) {
            // A failure here skips the remaining puts of this block but still returns the
            // partially filled object.
            e.printStackTrace();
        }
        // Runs in its own try block, so the device section is still attempted even after the field
        // block above has failed.
        try {
            json.put(StringDecoder.decode(""), buildDeviceInfo());
        } catch (Throwable ignored) {
        }
        return json;
    }

    /**
     * Builds the nested device object from a constant 1, the install id and the advertising id.
     * Any exception is swallowed, so a partially filled object may come back.
     */
    private JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put(StringDecoder.decode(""), 1);
            deviceInfo.put(StringDecoder.decode(""), AppInfo.getInstallId(AppContextHolder.getContext()));
            deviceInfo.put(StringDecoder.decode(""), AdIdProvider.getAdId());
        } catch (Exception ignored) {
        }
        return deviceInfo;
    }

    public String getTag() {
        return tag;
    }

    public T setTag(String tag) {
        this.tag = tag;
        return self();
    }

    public String getPayload() {
        return payload;
    }

    public T setPayload(String payload) {
        this.payload = payload;
        return self();
    }

    public String getCategory() {
        return category;
    }

    public T setCategory(String category) {
        this.category = category;
        return self();
    }

    public String getSource() {
        return source;
    }

    public T setSource(String source) {
        this.source = source;
        return self();
    }

    public String getEvent() {
        return event;
    }

    public T setEvent(String event) {
        this.event = event;
        return self();
    }

    public String getReason() {
        return reason;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public T setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return self();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public T setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return self();
    }

    public String getReferrer() {
        return referrer;
    }

    public T setReferrer(String referrer) {
        this.referrer = referrer;
        return self();
    }

    public int getType() {
        return type;
    }

    public T setType(int type) {
        this.type = type;
        return self();
    }

    public String getExt() {
        return ext;
    }

    public T setExt(String ext) {
        this.ext = ext;
        return self();
    }

    public String getPageName() {
        return pageName;
    }

    public T setPageName(String pageName) {
        this.pageName = pageName;
        return self();
    }

    public String getScreen() {
        return screen;
    }

    public T setScreen(String screen) {
        this.screen = screen;
        return self();
    }

    /**
     * Unchecked cast that relies on each subclass declaring itself as T; a mismatched T would
     * surface as a ClassCastException at the caller.
     */
    private T self() {
        return (T) this;
    }

}
