/*
 * Sends analytics events through the app's event logger, from one shared instance. Most senders
 * either take a caller's EventBuilder or build one from a small JSON payload, then set a tag,
 * stamp the time in seconds and call log with or without a boolean flag. Two senders deduplicate
 * through markReported, which keeps a persisted bit pair for each category and runs on
 * TaskExecutor. sendAdEvents runs on the executor as well: it serializes ad events, then encodes
 * and encrypts the whole body before handing it to the uploader.
 */
package com.bytedance.sdk.openadsdk.report;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkConfig;
import com.bytedance.sdk.openadsdk.core.ContentDecryptor;
import com.bytedance.sdk.openadsdk.core.CrashConfig;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.EventPayload;
import com.bytedance.sdk.openadsdk.eventmodel.EventBuilder;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.DeviceInfo;
import com.bytedance.sdk.openadsdk.utils.DeviceInfoProvider;
import com.bytedance.sdk.openadsdk.utils.DisplayUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件统计上报服务
 */
public class StatsReporter {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile StatsReporter instance;

    private StatsReporter() {
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two racing threads
     * from each creating one.
     */
    public static StatsReporter getInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                }
            }
        }
        return instance;
    }

    public void sendEvent(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        // Overwrites whatever timestamp the caller set with the current time in seconds.
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder);
    }

    /**
     * Wraps the name in a one-key JSON payload under a fixed tag and logs it with the flag false.
     * A failed put still sends an empty payload.
     */
    public void sendEventName(String eventName) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), eventName);
        } catch (Throwable ignored) {
        }
        EventBuilder builder = EventBuilder.create()
                .setTag(StringDecoder.decode(""))
                .setPayload(payload.toString());
        AppContextHolder.getEventLogger().log(builder, false);
    }

    /**
     * Built the same way as sendEventName but with its own decoded tag and key.
     */
    public void sendEventNameAlt(String eventName) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), eventName);
        } catch (Throwable ignored) {
        }
        EventBuilder builder = EventBuilder.create()
                .setTag(StringDecoder.decode(""))
                .setPayload(payload.toString());
        AppContextHolder.getEventLogger().log(builder, false);
    }

    /**
     * Packs the name, count and detail into one payload; a null detail passed to put leaves that
     * key out.
     */
    public void sendNamedEvent(String eventName, int count, String detail) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), eventName);
            payload.put(StringDecoder.decode(""), count);
            payload.put(StringDecoder.decode(""), detail);
        } catch (Throwable ignored) {
        }
        EventBuilder builder = EventBuilder.create()
                .setTag(StringDecoder.decode(""))
                .setPayload(payload.toString());
        AppContextHolder.getEventLogger().log(builder, false);
    }

    /**
     * Reads five permission switches from the custom controller and writes each one as 1 or 0 in
     * the payload.
     */
    public void sendDeviceStatus() {
        boolean alist = AdSdkManager.getInstance().getCustomController().alist();
        boolean location = AdSdkManager.getInstance().getCustomController().isCanUseLocation();
        boolean storage = AdSdkManager.getInstance().getCustomController().isCanUseWriteExternal();
        boolean wifi = AdSdkManager.getInstance().getCustomController().isCanUseWifiState();
        boolean phone = AdSdkManager.getInstance().getCustomController().isCanUsePhoneState();
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), location ? 1 : 0);
            payload.put(StringDecoder.decode(""), alist ? 1 : 0);
            payload.put(StringDecoder.decode(""), storage ? 1 : 0);
            payload.put(StringDecoder.decode(""), wifi ? 1 : 0);
            payload.put(StringDecoder.decode(""), phone ? 1 : 0);
        } catch (Throwable ignored) {
        }
        EventBuilder builder = EventBuilder.create()
                .setTag(StringDecoder.decode(""))
                .setPayload(payload.toString());
        AppContextHolder.getEventLogger().log(builder, false);
    }

    /**
     * Everything, including a null activity, is inside one catch of Throwable, so any failure
     * drops the event silently.
     */
    public void sendActivityEvent(Activity activity) {
        try {
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder.decode(""), activity.getClass().getName());
            // Adds display metrics to the same payload before it is turned into a string and
            // logged.
            DisplayUtils.addDisplayInfo(payload);
            String payloadStr = payload.toString();
            EventBuilder builder = EventBuilder.create()
                    .setTag(StringDecoder.decode(""))
                    .setPayload(payloadStr);
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + payloadStr);
            AppContextHolder.getEventLogger().log(builder, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The typed senders below share one pattern: skip null, set a fixed tag, stamp the current
     * second, then log. They differ in the tag and in whether log gets the true flag.
     */
    public void sendEventTypeB(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        eventBuilder.setTag(StringDecoder.decode(""));
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder, true);
    }

    public void sendEventTypeC(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        eventBuilder.setTag(StringDecoder.decode(""));
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder, true);
    }

    public void sendEventTypeD(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        eventBuilder.setTag(StringDecoder.decode(""));
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder, true);
    }

    public void sendEventTypeE(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        eventBuilder.setTag(StringDecoder.decode(""));
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder);
    }

    public void sendEventTypeF(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        eventBuilder.setTag(StringDecoder.decode(""));
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder, true);
    }

    public void sendEventTypeG(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        eventBuilder.setTag(StringDecoder.decode(""));
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder, true);
    }

    public void sendEventTypeH(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        eventBuilder.setTag(StringDecoder.decode(""));
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder);
    }

    /**
     * Returns true when the event for this key should go out, and persists the new state. The
     * stored int uses bit value 2 for "recorded" and bit value 1 for the last reported state, so
     * requestedState must be 0 or 1.
     */
    private boolean markReported(String key, int requestedState) {
        CrashConfig allConfig = CrashConfig.getInstance(AppContextHolder.getContext());
        boolean shouldSend = false;
        int existing = allConfig.getInt(key, 0);
        // Example: stored 0 with request 1 sends and stores 3. Stored 3 with request 1 skips.
        // Stored 3 with request 0 sends and stores 2.
        if ((existing & 2) == 0 || (existing & 1) != requestedState) {
            shouldSend = true;
        }
        if (shouldSend) {
            existing = requestedState + 2;
            allConfig.putInt(key, existing);
        }
        return shouldSend;
    }

    /**
     * Reports the category's state as 1 at most once until the state changes; both the check and
     * the send run on TaskExecutor.
     */
    public void sendEventDelayedOne(@NonNull final EventBuilder builder) {
        if (isNullEvent(builder)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isNullEvent(builder)) {
                    return;
                }
                // Skips the send when the category already has state 1 recorded. The timestamp is
                // not restamped, so the builder keeps its creation time.
                if (!markReported(builder.getCategory(), 1)) {
                    return;
                }
                builder.setTag(StringDecoder.decode(""));
                AppContextHolder.getEventLogger().log(builder);
            }
        }, 5);
    }

    /**
     * The same as sendEventDelayedOne but records state 0, so the two senders alternate rather
     * than each firing once.
     */
    public void sendEventDelayedZero(@NonNull final EventBuilder builder) {
        if (isNullEvent(builder)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isNullEvent(builder)) {
                    return;
                }
                if (!markReported(builder.getCategory(), 0)) {
                    return;
                }
                builder.setTag(StringDecoder.decode(""));
                AppContextHolder.getEventLogger().log(builder);
            }
        }, 5);
    }

    /**
     * Sets the tag but keeps the builder's existing timestamp and sends right away on the caller's
     * thread.
     */
    public void sendEventImmediate(@NonNull EventBuilder builder) {
        if (isNullEvent(builder)) {
            return;
        }
        builder.setTag(StringDecoder.decode(""));
        AppContextHolder.getEventLogger().log(builder);
    }

    public void sendEventTypeL(EventBuilder eventBuilder) {
        if (isNullEvent(eventBuilder)) {
            return;
        }
        eventBuilder.setTag(StringDecoder.decode(""));
        eventBuilder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(eventBuilder);
    }

    /**
     * Logs the builder exactly as given, with no tag or timestamp changes.
     */
    public void sendEventRaw(@NonNull EventBuilder builder) {
        if (isNullEvent(builder)) {
            return;
        }
        AppContextHolder.getEventLogger().log(builder);
    }

    public void sendEventTypeN(@NonNull EventBuilder builder) {
        if (isNullEvent(builder)) {
            return;
        }
        builder.setTag(StringDecoder.decode(""));
        builder.setTimestamp(System.currentTimeMillis() / 1000);
        AppContextHolder.getEventLogger().log(builder, true);
    }

    /**
     * Writes camera as 1 or 0; the permission list key is added only for a non-null, non-empty
     * array.
     */
    public void sendPermissionStatus(boolean camera, String[] permissions) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), camera ? 1 : 0);
            if (permissions != null && permissions.length > 0) {
                StringBuilder permissionList = new StringBuilder();
                for (String item : permissions) {
                    if (!TextUtils.isEmpty(item)) {
                        // Empty items are skipped and every kept item is followed by the
                        // separator, so ["a", "", "b"] gives a, sep, b, sep.
                        permissionList.append(item).append(StringDecoder.decode(""));
                    }
                }
                payload.put(StringDecoder.decode(""), permissionList.toString());
            }
        } catch (Throwable ignored) {
        }
        EventBuilder builder = EventBuilder.create()
                .setTag(StringDecoder.decode(""))
                .setTimestamp(System.currentTimeMillis() / 1000)
                .setPayload(payload.toString());
        AppContextHolder.getEventLogger().log(builder);
    }

    /**
     * A null payload sends nothing; otherwise the payload string is logged with the current second
     * as its timestamp.
     */
    public void sendJsonEvent(JSONObject payload) {
        if (payload == null) {
            return;
        }
        EventBuilder builder = EventBuilder.create()
                .setTag(StringDecoder.decode(""))
                .setTimestamp(System.currentTimeMillis() / 1000)
                .setPayload(payload.toString());
        AppContextHolder.getEventLogger().log(builder);
    }

    /**
     * Validates the inputs up front, then builds and uploads on TaskExecutor, so the caller never
     * blocks on serialization or encryption.
     */
    public void sendAdEvents(@NonNull final List<EventPayload> events, @NonNull final AdInfo adInfo, final JSONObject extraData) {
        if (events == null || events.size() == 0 || adInfo == null) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                // When uploads are restricted, the batch is dropped unless the network type equals
                // 4.
                if (AppContextHolder.getSettings().isUploadRestricted()) {
                    int networkType = NetworkUtil2.getNetworkType(AppContextHolder.getContext());
                    if (networkType != 4) {
                        return;
                    }
                }
                json = buildAdEventJson(events, adInfo, extraData);
                // The body may be empty if building failed, and it is still uploaded.
                AppContextHolder.getEventUploader().upload(json, 1);
            }
        }, 5);
    }

    /**
     * Returns null for empty events or a null ad; otherwise returns an object holding one
     * encrypted field.
     */
    private JSONObject buildAdEventJson(@NonNull List<EventPayload> events, @NonNull AdInfo adInfo, JSONObject extraData) {
        if (events == null || events.size() == 0 || adInfo == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            inner.put(StringDecoder.decode(""), adInfo.getCreativeId());
            inner.put(StringDecoder.decode(""), NetworkUtil2.getNetworkType(AppContextHolder.getContext()));
            inner.put(StringDecoder.decode(""), System.currentTimeMillis() / 1000);
            inner.put(StringDecoder.decode(""), adInfo.getLabel());
            inner.put(StringDecoder.decode(""), StringDecoder.decode(""));
            inner.put(StringDecoder.decode(""), AdSdkManager.getInstance().getAppId());
            inner.put(StringDecoder.decode(""), AppInfo.getDeviceId(AppContextHolder.getContext()));
            DeviceInfo deviceInfo = DeviceInfoProvider.get(AppContextHolder.getContext());
            JSONObject deviceJson = new JSONObject();
            // A null DeviceInfo still yields an empty nested object, so that key is always
            // present.
            if (deviceInfo != null) {
                deviceJson.put(StringDecoder.decode(""), deviceInfo.name);
                deviceJson.put(StringDecoder.decode(""), deviceInfo.value);
            }
            inner.put(StringDecoder.decode(""), deviceJson);
            JSONArray eventsArray = new JSONArray();
            // Null entries are skipped, so the array can be shorter than the list.
            for (EventPayload item : events) {
                if (item != null) {
                    eventsArray.put(item.toJson());
                }
            }
            inner.put(StringDecoder.decode(""), eventsArray);
            if (extraData != null) {
                inner.put(StringDecoder.decode(""), extraData);
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + extraData.toString());
            }
            // The inner JSON string is first encoded with AdUtils2.encode, then encrypted with the
            // configured cipher key; that order must match the receiver.
            String encodedStr = AdUtils2.encode(inner.toString());
            String encryptedStr = ContentDecryptor.encrypt(encodedStr, AdSdkConfig.getCipherKey());
            result.put(StringDecoder.decode(""), encryptedStr);
            Logger2.info(StringDecoder.decode(""), StringDecoder.decode("") + encryptedStr);
        } catch (Exception ignored) {
        }
        // If any step threw, the result may lack the encrypted field and is returned as an empty
        // object.
        return result;
    }

    /**
     * Uses the caller's name directly as the tag, and skips the send for an empty name or a null
     * payload.
     */
    public void sendNamedJsonEvent(String eventName, JSONObject payload) {
        if (TextUtils.isEmpty(eventName) || payload == null) {
            return;
        }
        EventBuilder builder = EventBuilder.create()
                .setTag(eventName)
                .setPayload(payload.toString());
        AppContextHolder.getEventLogger().log(builder, false);
    }

    private boolean isNullEvent(EventBuilder eventBuilder) {
        return eventBuilder == null;
    }
}
