/*
 * Holds the context, app key, counter and listener holder used for reward reporting.
 * notifyAdRewarded hands a reward result to the listener through MainThreadPoster.
 * buildReportParams assembles a request string from several sources: named request parameters, the
 * keys of a JSON extra field, device details, and this dispatcher's fields.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.Build;

import com.daltedex.ads.naga.RewardedVideoAd;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdRewardDispatcher {
    public Context context;
    public String appKey;
    public int count;
    public RewardCallbackHolder listenerHolder;

    public AdRewardDispatcher(Context c, RewardCallbackHolder holder) {
        this.context = c;
        this.listenerHolder = holder;
    }

    /**
     * The holder and its listener are read when the posted task runs, not when this method is
     * called. A listener cleared in between is simply skipped.
     */
    public final void notifyAdRewarded(final boolean result, final String type, final int amount) {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                RewardCallbackHolder holder = listenerHolder;
                if (holder != null) {
                    RewardedVideoAd.AdListener listener = holder.listener;
                    if (listener != null) {
                        listener.onAdRewarded(result, type, amount);
                    }
                }
            }
        });
    }

    /**
     * Static, taking the dispatcher explicitly. A null params only cuts collection short, inside
     * the try. A null ad throws NullPointerException to the caller, because its id is read after
     * the try block.
     */
    public static String buildReportParams(AdRewardDispatcher thiz, RequestParams params, AdInfo3 ad, long time) {
        Context c = thiz.context;
        Map<String, String> infoMap = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            infoMap.put(StringDecoder.decode(""), params.name);
            infoMap.put(StringDecoder.decode(""), params.get(StringDecoder.decode("")));
            infoMap.put(StringDecoder.decode(""), params.get(StringDecoder.decode("")));
            infoMap.put(StringDecoder.decode(""), params.get(StringDecoder.decode("")));
            infoMap.put(StringDecoder.decode(""), params.get(StringDecoder.decode("")));
            // Each key of the extra JSON becomes its own parameter, named by a fixed prefix plus
            // the key. For example, {"a":"1","b":"2"} adds prefix+a=1 and prefix+b=2. Malformed
            // JSON is ignored, and the other parameters stay.
            String extra = params.get(StringDecoder.decode(""));
            if (extra != null) {
                try {
                    JSONObject obj = new JSONObject(extra);
                    Iterator<String> it = obj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = obj.optString(key);
                        infoMap.put(StringDecoder.decode("") + key, value);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            // Device fields are added only when DeviceInfo returns an instance.
            if (deviceInfo != null) {
                infoMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
                infoMap.put(StringDecoder.decode(""), c.getPackageName());
                infoMap.put(StringDecoder.decode(""), deviceInfo.getVersionName(c));
                infoMap.put(StringDecoder.decode(""), params.get(StringDecoder.decode("")));
                infoMap.put(StringDecoder.decode(""), String.valueOf(1));
                infoMap.put(StringDecoder.decode(""), Build.MANUFACTURER);
                infoMap.put(StringDecoder.decode(""), Build.MODEL);
                infoMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenWidth(c)));
                infoMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenHeight(c)));
                infoMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getDensity(c)));
                infoMap.put(StringDecoder.decode(""), String.valueOf(1));
                infoMap.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
                infoMap.put(StringDecoder.decode(""), deviceInfo.getLocale());
                infoMap.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
            }
        } catch (Throwable t) {
            // ignore
        }
        // These four entries are put after the try block, so they are present even if collection
        // failed. They would replace any earlier entry under the same key.
        infoMap.put(StringDecoder.decode(""), String.valueOf(time));
        infoMap.put(StringDecoder.decode(""), thiz.appKey);
        infoMap.put(StringDecoder.decode(""), String.valueOf(thiz.count));
        infoMap.put(StringDecoder.decode(""), ad.id);
        return RequestBuilder.addParams(StringDecoder.decode(""), infoMap);
    }
}
