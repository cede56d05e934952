/*
 * Static helpers turn ad interactions into analytics records and queue them on the event manager
 * held by AppContextHolder. Each public method builds a JSONObject from device info, the ad's
 * creative id, caller maps or durations, usually nesting a second object as a JSON string under a
 * decoded key. Most then pass it to dispatchEvent or reportEventWithLog, which add the creative
 * id, build an EventRecord with the ad's label and queue it. A few paths build the EventRecord
 * themselves, and some of those also report the ad's image or video URLs, update the per-app cache
 * entry or record an age in seconds derived from the creative id. Most builders catch JSON errors
 * inside, so the record is still queued with whatever fields were added before the error.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.AdCacheManager2;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AdModelParser;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.DisplayConfig;
import com.bytedance.sdk.openadsdk.core.report.EventReporter;
import com.bytedance.sdk.openadsdk.dislike.DislikeManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.CacheUtils;
import com.bytedance.sdk.openadsdk.utils.DeviceUtils2;
import com.bytedance.sdk.openadsdk.utils.DisplayUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every member is static and fetches the context, event manager and URL reporter
 * from AppContextHolder at call time.
 */
public class AdEventLogger {
    /**
     * Builds the richest payload: device info, a preload flag and caller extras nested as a
     * string, plus the creative id and its age in seconds at the top level. After queueing, it may
     * report image URLs and touch the per-app cache.
     */
    public static void reportAdEvent(Context context, AdInfo ad, String eventType, Map<String, Object> extras) {
        Context effectiveContext;
        JSONObject jsonObject;
        // The skip check runs before anything is built, so a skipped event causes no URL report
        // and no cache update either.
        if (shouldSkipEvent(eventType, ad)) {
            return;
        }
        // A null context falls back to the application context, which is then used for device info
        // and the EventRecord.
        if (context == null) {
            effectiveContext = AppContextHolder.getContext();
        } else {
            effectiveContext = context;
        }
        jsonObject = new JSONObject();
        try {
            JSONObject deviceExtras = new JSONObject();
            deviceExtras.put(StringDecoder.decode(""), DeviceUtils2.getDeviceInfo(effectiveContext).toString());
            // Stored as 1 for a preloaded ad and 0 otherwise, so the value is numeric rather than
            // a boolean.
            deviceExtras.put(StringDecoder.decode(""), ad.isPreloaded() ? 1 : 0);
            // Extras are copied after the two default fields, and JSONObject.put replaces existing
            // keys, so a caller entry with the same key overrides the device info or preload flag.
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    deviceExtras.put(entry.getKey(), entry.getValue());
                }
            }
            DisplayUtils.appendInfo(deviceExtras);
            // The nested object is stored as its string form, not as a JSON object, so readers
            // must parse it a second time.
            jsonObject.put(StringDecoder.decode(""), deviceExtras.toString());
            // putOpt writes nothing when the creative id is null, leaving the key absent rather
            // than null.
            jsonObject.putOpt(StringDecoder.decode(""), ad.getCreativeId());
            // whole seconds elapsed since the time parsed from the creative id, never negative
            double currentTimeSeconds = System.currentTimeMillis() / 1000L;
            // Example: at 5,000,123 ms the left side is 5,000 because the long division drops the
            // 123 ms; a parsed value of 4,880 leaves 120.0, and a parsed value of 5,100 would
            // leave -100.
            double seconds = AdUtils2.parseTimestamp(ad.getCreativeId());
            currentTimeSeconds -= seconds;
            float secondsFloat = Double.valueOf(currentTimeSeconds).floatValue();
            // The comparison is negated rather than written as less-or-equal so that NaN, which
            // fails every comparison, is also forced to 0.
            if (!(((double) secondsFloat) > 0.0d)) {
                secondsFloat = 0.0f;
            }
            jsonObject.putOpt(StringDecoder.decode(""), secondsFloat);
        } catch (JSONException e) {
        }
        // Here eventType fills the second argument of EventRecord.create and a decoded constant
        // the third; reportFormEvent puts its label in that second position instead.
        EventRecord eventRecord = EventRecord.create(effectiveContext, eventType, StringDecoder.decode(""), ad.getLabel(), jsonObject);
        AppContextHolder.getEventManager().addEvent(eventRecord);
        String appId = AppInfo.getAppId(AppContextHolder.getContext());
        // The image URLs are reported only when an app id is configured for the application
        // context; an empty id skips this step without affecting the queued record.
        if (!TextUtils.isEmpty(appId)) {
            AppContextHolder.getUrlReporter().report(appId, ad.getImageUrls(), true);
        }
        // The per-app cache entry is looked up with the id from the context argument and updated
        // with a decoded key, only when that id is non-empty.
        if (!TextUtils.isEmpty(AppInfo.getAppId(context))) {
            AdCacheManager2.get(AppInfo.getAppId(context)).update(StringDecoder.decode(""));
        }
    }

    /**
     * Puts device info in a nested string and adds durationMs only when eventType equals one of
     * two decoded values; any other type carries no duration. The record uses the application
     * context.
     */
    public static void reportTimedEvent(AdInfo ad, String label, String eventType, long durationMs) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            inner.put(StringDecoder.decode(""), DeviceUtils2.getDeviceInfo(AppContextHolder.getContext()).toString());
            // The two branches may write durationMs under different keys, so the key chosen
            // depends on which decoded type matched.
            if (eventType.equals(StringDecoder.decode(""))) {
                inner.put(StringDecoder.decode(""), durationMs);
            } else {
                if (eventType.equals(StringDecoder.decode(""))) {
                    inner.put(StringDecoder.decode(""), durationMs);
                }
            }
            jsonObject.put(StringDecoder.decode(""), inner.toString());
            jsonObject.putOpt(StringDecoder.decode(""), ad.getCreativeId());
        } catch (JSONException e) {
        }
        EventRecord eventRecord = EventRecord.create(AppContextHolder.getContext(), label, eventType, ad.getLabel(), jsonObject);
        AppContextHolder.getEventManager().addEvent(eventRecord);
    }

    /**
     * Non-empty extras produce a payload with a sequence value and nested extras; null or empty
     * extras fall back to a record carrying only the creative id.
     */
    public static void reportEventMap(AdInfo ad, String eventType, Map<String, Object> extras) {
        Context context = AppContextHolder.getContext();
        JSONObject jsonObject = new JSONObject();
        if ((extras != null) && (extras.size() > 0)) {
            try {
                JSONObject deviceExtras = new JSONObject();
                deviceExtras.put(StringDecoder.decode(""), DeviceUtils2.getDeviceInfo(context).toString());
                // The entry is removed from the caller's map, so the map is changed after this
                // call and must be mutable; an unmodifiable map throws here, the catch drops the
                // rest, and an almost empty payload is dispatched.
                Object seq = extras.remove(StringDecoder.decode(""));
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    deviceExtras.put(entry.getKey(), entry.getValue());
                }
                // Only a Long is accepted; an Integer or a missing entry becomes 0. The null test
                // is redundant because instanceof is false for null.
                if ((seq != null) && (seq instanceof Long)) {
                    jsonObject.put(StringDecoder.decode(""), seq);
                } else {
                    jsonObject.put(StringDecoder.decode(""), 0);
                }
                jsonObject.put(StringDecoder.decode(""), deviceExtras.toString());
            } catch (Exception e) {
            }
            dispatchEvent(context, ad, eventType, StringDecoder.decode(""), jsonObject);
        } else {
            reportEventWithLog(context, ad, eventType, StringDecoder.decode(""));
        }
    }

    /**
     * Records which Activity class showed the ad; a null ad or activity, or an ad without an event
     * tag, produces no event.
     */
    public static void reportActivityShown(AdInfo ad, Activity activity) {
        if ((ad == null) || (activity == null)) {
            return;
        }
        try {
            String eventType = AdUtils2.getEventTag(ad);
            if (eventType == null) {
                return;
            }
            JSONObject inner = new JSONObject();
            inner.put(StringDecoder.decode(""), activity.getClass().getName());
            DisplayUtils.appendInfo(inner);
            JSONObject jsonObject = new JSONObject();
            // Unlike most methods here, the inner object is nested as a JSON object rather than as
            // its string form.
            jsonObject.put(StringDecoder.decode(""), inner);
            dispatchEvent(AppContextHolder.getContext(), ad, eventType, StringDecoder.decode(""), jsonObject);
        } catch (Throwable e) {
        }
    }

    /**
     * Reports a form or display result: the config's JSON plus device info, the success flag,
     * display info, extras and a native flag, with the creative id and age in seconds on top. A
     * null config leaves out the nested part entirely.
     */
    public static void reportFormEvent(Context context, String eventType, AdInfo ad, DisplayConfig config, String label, boolean success, Map<String, Object> extras) {
        // The skip check uses label here, whereas reportAdEvent checks eventType.
        if (shouldSkipEvent(label, ad)) {
            return;
        }
        Context effectiveContext = context;
        if (context == null) {
            effectiveContext = AppContextHolder.getContext();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (config != null) {
                JSONObject configJson = config.toJson();
                configJson.put(StringDecoder.decode(""), DeviceUtils2.getDeviceInfo(effectiveContext).toString());
                configJson.put(StringDecoder.decode(""), success);
                DisplayUtils.appendInfo(configJson);
                if (extras != null) {
                    for (Map.Entry<String, Object> entry : extras.entrySet()) {
                        configJson.put(entry.getKey(), entry.getValue());
                    }
                }
                // The flag is written last, so it overrides any extras entry with the same key.
                putNativeFlag(ad, configJson, label);
                jsonObject.put(StringDecoder.decode(""), configJson.toString());
            }
            jsonObject.putOpt(StringDecoder.decode(""), ad.getCreativeId());
            // whole seconds elapsed since the time parsed from the creative id, never negative
            double currentTimeSeconds = System.currentTimeMillis() / 1000L;
            // Same age calculation as reportAdEvent: for example 5,000 s now minus a parsed 4,880
            // gives 120, and zero or negative results and NaN become 0.
            double seconds = AdUtils2.parseTimestamp(ad.getCreativeId());
            currentTimeSeconds -= seconds;
            float secondsFloat = Double.valueOf(currentTimeSeconds).floatValue();
            if (!(((double) secondsFloat) > 0.0d)) {
                secondsFloat = 0.0f;
            }
            jsonObject.putOpt(StringDecoder.decode(""), secondsFloat);
        } catch (JSONException e) {
        }
        EventRecord eventRecord = EventRecord.create(effectiveContext, label, eventType, ad.getLabel(), jsonObject);
        AppContextHolder.getEventManager().addEvent(eventRecord);
        String appName = AppInfo.getAppId(AppContextHolder.getContext());
        // Video URLs are reported only for one decoded event type and only when the application
        // context has an app id.
        if (!TextUtils.isEmpty(appName) && StringDecoder.decode("").equals(eventType)) {
            List<String> videoUrls = ad.getVideoUrls();
            AppContextHolder.getUrlReporter().report(appName, videoUrls, true);
        }
        if (Logger2.isEnabled()) {
            Logger2.debug(StringDecoder.decode(""), eventType + " " + ad.getLabel());
        }
    }

    /**
     * Returns true only when the label is non-empty, the ad is non-null, the label equals a
     * decoded value and the ad's close mode is 1; every other combination lets the event through.
     */
    private static boolean shouldSkipEvent(String label, AdInfo ad) {
        if (!TextUtils.isEmpty(label) && (ad != null)) {
            return label.equals(StringDecoder.decode("")) && (ad.getCloseMode() == 1);
        }
        return false;
    }

    /**
     * Adds a flag only for one decoded label; the flag is 1 when close mode is 1 and end URLs are
     * present, otherwise 0, and any other label leaves the JSON unchanged.
     */
    private static void putNativeFlag(AdInfo ad, JSONObject jsonObject, String label) {
        if ((ad == null) || (jsonObject == null) || TextUtils.isEmpty(label)) {
            return;
        }
        if (!label.equals(StringDecoder.decode(""))) {
            return;
        }
        int flag = 0;
        if (ad.getCloseMode() == 1) {
            if (ad.getEndUrls() != null) {
                flag = 1;
            }
        }
        try {
            jsonObject.put(StringDecoder.decode(""), flag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-null data object is stringified under a decoded key; null data falls back to
     * reportEventWithLog, which reads the ad without a null check, so the ad must be non-null on
     * that path.
     */
    public static void reportEventJson(Context context, AdInfo ad, String eventType, String label, JSONObject data) {
        if (data != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder.decode(""), data.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            dispatchEvent(context, ad, eventType, label, jsonObject);
            return;
        }
        reportEventWithLog(context, ad, eventType, label);
    }

    /**
     * Copies a non-empty map into a nested string; a null or empty map gives a record carrying
     * only the creative id.
     */
    public static void reportEventMapWithLabel(Context context, AdInfo ad, String eventType, String label, Map<String, Object> extras) {
        JSONObject jsonObject = new JSONObject();
        if ((extras != null) && (extras.size() > 0)) {
            try {
                JSONObject inner = new JSONObject();
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put(StringDecoder.decode(""), inner.toString());
            } catch (Exception e) {
            }
            dispatchEvent(context, ad, eventType, label, jsonObject);
            return;
        }
        reportEventWithLog(context, ad, eventType, label);
    }

    /**
     * Same behaviour as reportEventMapWithLabel: non-empty extras are nested as a string,
     * otherwise only the creative id is sent.
     */
    public static void reportEventMapSafe(Context context, AdInfo ad, String eventType, String label, Map<String, Object> extras) {
        if ((extras != null) && (extras.size() > 0)) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject inner = new JSONObject();
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put(StringDecoder.decode(""), inner.toString());
            } catch (Exception e) {
            }
            dispatchEvent(context, ad, eventType, label, jsonObject);
            return;
        }
        reportEventWithLog(context, ad, eventType, label);
    }

    /**
     * Hands the ad and the chosen filter words to DislikeManager; no EventRecord is built here.
     */
    public static void reportDislike(@NonNull AdInfo ad, List<FilterWord> words) {
        DislikeManager.getInstance().report(ad, words);
        if (Logger2.isEnabled()) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + ad.getLabel());
        }
    }

    /**
     * A null context or ad returns early; otherwise durationMs goes into a nested string under a
     * fixed decoded event type and label.
     */
    public static void reportLongEvent(Context context, long durationMs, AdInfo ad) {
        if ((context == null) || (ad == null)) {
            return;
        }
        String eventType = StringDecoder.decode("");
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            inner.put(StringDecoder.decode(""), durationMs);
            jsonObject.put(StringDecoder.decode(""), inner.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        dispatchEvent(context, ad, eventType, StringDecoder.decode(""), jsonObject);
    }

    public static void reportSimpleEvent(Context context, AdInfo ad, String eventType) {
        reportEventWithLog(context, ad, eventType, StringDecoder.decode(""));
    }

    /**
     * Map entries are copied into one object whose string form is nested under a decoded key; a
     * null map still sends the nested string of an empty object.
     */
    public static void reportMapEvent(Context context, AdInfo ad, String eventType, String label, Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            dataJson.put(StringDecoder.decode(""), jsonObject.toString());
        } catch (Throwable th) {
            Logger2.error(th.toString());
        }
        dispatchEvent(context, ad, eventType, label, dataJson);
    }

    /**
     * Same payload layout as reportMapEvent.
     */
    public static void reportEventMapAlt(Context context, AdInfo ad, String eventType, String label, Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            dataJson.put(StringDecoder.decode(""), jsonObject.toString());
        } catch (Throwable th) {
            Logger2.error(th.toString());
        }
        dispatchEvent(context, ad, eventType, label, dataJson);
    }

    /**
     * Delegates unchanged to reportEventBuild.
     */
    public static void reportEventDispatch(Context context, AdInfo ad, String eventType, String label, Map<String, Object> data) {
        reportEventBuild(context, ad, eventType, label, data);
    }

    public static void reportEventBuild(Context context, AdInfo ad, String eventType, String label, Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            dataJson.put(StringDecoder.decode(""), jsonObject.toString());
        } catch (Throwable th) {
            Logger2.error(th.toString());
        }
        dispatchEvent(context, ad, eventType, label, dataJson);
    }

    /**
     * durationMs and count sit at the top level, while extras go into a nested string; null extras
     * still nest an empty object.
     */
    public static void reportTimedEventWithCount(Context context, AdInfo ad, String eventType, String label, long durationMs, int count, Map<String, Object> extras) {
        JSONObject jsonObject = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), durationMs);
            jsonObject.put(StringDecoder.decode(""), count);
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), inner.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        dispatchEvent(context, ad, eventType, label, jsonObject);
    }

    /**
     * The data map is nested as a string; a null map nests an empty object.
     */
    public static void reportEventObjectMap(Context context, AdInfo ad, String eventType, String label, Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), inner.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        dispatchEvent(context, ad, eventType, label, jsonObject);
    }

    public static void reportEventObjectMapAlt(Context context, AdInfo ad, String eventType, String label, Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), inner.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        dispatchEvent(context, ad, eventType, label, jsonObject);
    }

    public static void reportBasicEvent(Context context, AdInfo ad, String eventType, String label) {
        reportEventWithLog(context, ad, eventType, label);
    }

    public static void reportBasicEventAlt(Context context, AdInfo ad, String eventType, String label) {
        reportEventWithLog(context, ad, eventType, label);
    }

    /**
     * A null data object is allowed and produces a payload holding only the creative id added by
     * dispatchEvent.
     */
    public static void reportJsonEvent(Context context, AdInfo ad, String eventType, String label, JSONObject daata) {
        JSONObject jsonObject = new JSONObject();
        if (daata != null) {
            try {
                jsonObject.put(StringDecoder.decode(""), daata.toString());
            } catch (Exception e) {
            }
        }
        dispatchEvent(context, ad, eventType, label, jsonObject);
    }

    public static void reportEventSafe(Context context, AdInfo ad, String eventType, String label, Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), inner.toString());
        } catch (Exception e) {
        }
        dispatchEvent(context, ad, eventType, label, jsonObject);
    }

    /**
     * With a null seq, org.json's put removes the key instead of storing null, so the payload ends
     * up with only the creative id.
     */
    public static void reportLongValueEvent(Context context, AdInfo ad, String eventType, String label, Long seq) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), seq);
        } catch (Exception e) {
        }
        dispatchEvent(context, ad, eventType, label, jsonObject);
    }

    /**
     * The label is moved into the nested data, and the record itself uses a decoded label in its
     * place.
     */
    public static void reportEventWithS2(Context context, AdInfo ad, String eventType, String label, Map<String, Object> extras) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            inner.put(StringDecoder.decode(""), label);
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), inner.toString());
        } catch (Throwable th) {
        }
        dispatchEvent(context, ad, eventType, StringDecoder.decode(""), jsonObject);
    }

    /**
     * Fallback for callers with no extra data: the payload carries only the creative id. The ad is
     * dereferenced without a check, so a null ad throws here, unlike in dispatchEvent.
     */
    private static void reportEventWithLog(Context ctx, AdInfo ad, String eventType, String label) {
        JSONObject empty = new JSONObject();
        try {
            empty.putOpt(StringDecoder.decode(""), ad.getCreativeId());
        } catch (JSONException ex) {
        }
        EventRecord record = EventRecord.create(ctx, eventType, label, ad.getLabel(), empty);
        AppContextHolder.getEventManager().addEvent(record);
        if (Logger2.isEnabled()) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + eventType + StringDecoder.decode("") + label + " " + ad.getLabel());
        }
    }

    /**
     * Shared tail of most methods: a null ad drops the event silently, and the creative id is
     * written into the caller's JSON object, which changes that object.
     */
    private static void dispatchEvent(Context ctx, AdInfo ad, String eventType, String label, JSONObject json) {
        if (ad == null) {
            return;
        }
        // A null json skips the creative id and is passed as is to EventRecord.create.
        if (json != null) {
            try {
                json.putOpt(StringDecoder.decode(""), ad.getCreativeId());
            } catch (JSONException ex) {
            }
        }
        EventRecord record = EventRecord.create(ctx, eventType, label, ad.getLabel(), json);
        AppContextHolder.getEventManager().addEvent(record);
        if (Logger2.isEnabled()) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + eventType + StringDecoder.decode("") + label + " " + ad.getLabel());
        }
    }

    /**
     * Passes straight to EventReporter without building an EventRecord here.
     */
    public static void reportSdkStat(Context context, String eventType, long seq) {
        EventReporter.reportEvent(context, eventType, seq);
    }

    /**
     * Queues a record with explicit start and end times instead of a context. A non-null json is
     * changed in place: its nested string gains device info and the label is copied to the top
     * level.
     */
    public static void reportTimedEventRaw(String tag, String label, String eventType, long startTime, long endTime, JSONObject json) {
        if (json != null) {
            JSONObject deviceJson = new JSONObject();
            try {
                // An existing nested string is parsed and extended rather than replaced; a
                // malformed string throws JSONException, which skips every later step, but the
                // record is still queued.
                String existing = json.optString(StringDecoder.decode(""), null);
                if (existing != null) {
                    deviceJson = new JSONObject(existing);
                }
                deviceJson.put(StringDecoder.decode(""), DeviceUtils2.getDeviceInfo(AppContextHolder.getContext()).toString());
                json.put(StringDecoder.decode(""), deviceJson.toString());
                json.put(StringDecoder.decode(""), label);
                if (StringDecoder.decode("").equals(eventType)) {
                    // optString returns an empty string for a missing creative id, so the age is
                    // computed from whatever AdUtils2.parseTimestamp gives for that input.
                    String creativeId = json.optString(StringDecoder.decode(""));
                    // whole seconds elapsed since the time parsed from the creative id, never negative
                    double currentTimeSeconds = System.currentTimeMillis() / 1000L;
                    double seconds = AdUtils2.parseTimestamp(creativeId);
                    currentTimeSeconds -= seconds;
                    float secondsFloat = Double.valueOf(currentTimeSeconds).floatValue();
                    if (!(((double) secondsFloat) > 0.0d)) {
                        secondsFloat = 0.0f;
                    }
                    json.putOpt(StringDecoder.decode(""), secondsFloat);
                }
            } catch (JSONException ex) {
            }
        }
        // Runs even when json is null, so a record without payload is still queued.
        EventRecord eventRecord = EventRecord.createWithTimes(tag, label, eventType, startTime, endTime, json);
        AppContextHolder.getEventManager().addEvent(eventRecord);
        if (Logger2.isEnabled()) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Replaces a null json with an empty object so that dispatchEvent can still attach the
     * creative id.
     */
    public static void dispatchEventDirect(Context context, AdInfo ad, String eventType, String label, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        dispatchEvent(context, ad, eventType, label, json);
    }

    /**
     * Same layout as reportEventSafe; reportAdStats routes its collected values through here.
     */
    public static void reportEventSafeAlt(Context context, AdInfo ad, String eventType, String label, Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), inner.toString());
        } catch (Exception ex) {
        }
        dispatchEvent(context, ad, eventType, label, jsonObject);
    }

    /**
     * Collects load state, optional detail value, runtime info, memory in use, a value parsed from
     * the creative id, the current time in milliseconds and the error code, then sends them as a
     * nested string.
     */
    public static void reportAdStats(Context context, AdInfo ad, String eventType, String label, int state, int errorCode) {
        if ((ad == null) || (context == null)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(""), state);
        if (ad.getDetailInfo() != null) {
            data.put(StringDecoder.decode(""), ad.getDetailInfo().getValue());
        }
        data.put(StringDecoder.decode(""), AdUtils2.getRuntimeInfo());
        // Used memory is total minus free in AdUtils2's units; for example 4,096 total and 1,024
        // free gives 3,072.
        int memory = AdUtils2.getTotalMemory() - AdUtils2.getFreeMemory();
        data.put(StringDecoder.decode(""), memory);
        String creativeId = AdUtils2.parseExtra(ad.getCreativeId());
        data.put(StringDecoder.decode(""), creativeId);
        data.put(StringDecoder.decode(""), System.currentTimeMillis());
        data.put(StringDecoder.decode(""), errorCode);
        reportEventSafeAlt(context, ad, eventType, label, data);
    }

    public static void reportStringEvent(Context context, AdInfo ad, String eventType, String label, String value) {
        // Every argument must be present and every string non-empty; otherwise no event is sent.
        if ((context == null) || TextUtils.isEmpty(eventType) || TextUtils.isEmpty(label) || TextUtils.isEmpty(value) || (ad == null)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            inner.put(StringDecoder.decode(""), value);
            jsonObject.put(StringDecoder.decode(""), inner.toString());
        } catch (Exception ex) {
        }
        dispatchEvent(context, ad, eventType, label, jsonObject);
    }

    /**
     * Rebuilds the ad from its JSON form; if parsing throws or yields null, nothing is reported
     * and neither cache write happens.
     */
    public static void reportAdFromJson(long duration, String eventType, String adJson) {
        AdInfo ad = null;
        try {
            ad = AdModelParser.parse(new JSONObject(adJson));
        } catch (Throwable th) {
        }
        if (ad == null) {
            return;
        }
        // The long duration is boxed to a Long and stored at the top level by
        // reportLongValueEvent.
        reportLongValueEvent(AppContextHolder.getContext(), ad, eventType, StringDecoder.decode(""), duration);
        // Both writes follow the report and run only for a successfully parsed ad.
        CacheUtils.saveLong(0L);
        CacheUtils.saveString("");
    }

    /**
     * Sends a fixed nested object, holding a decoded value and a 0 count, as a JSON object rather
     * than a string, under a decoded event type and label.
     */
    public static void reportEmptyEvent(Context context, AdInfo ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            inner.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            inner.putOpt(StringDecoder.decode(""), 0);
            jsonObject.putOpt(StringDecoder.decode(""), inner);
        } catch (Exception ex) {
        }
        dispatchEventDirect(context, ad, StringDecoder.decode(""), StringDecoder.decode(""), jsonObject);
    }

    /**
     * Same nested object as reportEmptyEvent, plus durationMs at the top level, with the caller's
     * event type.
     */
    public static void reportEventWithDuration(Context context, AdInfo ad, String eventType, long durationMs) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            inner.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            inner.putOpt(StringDecoder.decode(""), 0);
            jsonObject.putOpt(StringDecoder.decode(""), inner);
            jsonObject.put(StringDecoder.decode(""), durationMs);
        } catch (Exception ex) {
        }
        dispatchEventDirect(context, ad, eventType, StringDecoder.decode(""), jsonObject);
    }

    public static void reportNoop(AdInfo ad) {
    }

    /**
     * Sends events whose type is the ad's event tag plus a decoded suffix; an ad without a tag
     * sends nothing.
     */
    public static class EventSender {
        /**
         * The message becomes the record's label; a null json throws inside the try, and the
         * Throwable is logged through Log.d instead of being raised.
         */
        public static void sendErrorEvent(String message, JSONObject json, AdInfo ad) {
            try {
                String baseType = AdUtils2.getEventTag(ad);
                if (baseType == null) {
                    return;
                }
                String eventType = baseType + StringDecoder.decode("");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(""), json.toString());
                AdEventLogger.dispatchEvent(AppContextHolder.getContext(), ad, eventType, message, jsonObject);
            } catch (Throwable th) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }

        /**
         * Category and index are nested together as a string under one decoded key, with a decoded
         * label.
         */
        public static void sendIndexedEvent(int index, int category, AdInfo ad) {
            try {
                String baseType = AdUtils2.getEventTag(ad);
                if (baseType == null) {
                    return;
                }
                String eventType = baseType + StringDecoder.decode("");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(""), category);
                jsonObject.put(StringDecoder.decode(""), index);
                JSONObject outer = new JSONObject();
                outer.put(StringDecoder.decode(""), jsonObject.toString());
                AdEventLogger.dispatchEvent(AppContextHolder.getContext(), ad, eventType, StringDecoder.decode(""), outer);
            } catch (Throwable th) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }
    }
}
