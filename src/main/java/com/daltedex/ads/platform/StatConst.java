/*
 * Builds one event map per rewarded-video answer and files it with StatRecorder under PATH_REWARD.
 * values fills the keys every event shares, and the error record adds the code and the message.
 */
package com.daltedex.ads.platform;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records what the platforms answer to rewarded-video requests.
 */
public class StatConst {
    public static final String PATH_REWARD = "path_ad_reward";

    public static void recordRewardLoad(int platform, String placementId) {
        StatRecorder.record(PATH_REWARD, values(platform, placementId, "load"));
    }

    public static void recordRewardError(int platform, String placementId, int code, String msg) {
        Map<String, Object> map = values(platform, placementId, "error");
        map.put("code", code);
        map.put("msg", msg);
        StatRecorder.record(PATH_REWARD, map);
    }

    /**
     * The map is new on each call, so the error record can add its keys without touching another
     * event.
     */
    private static Map<String, Object> values(int platform, String placementId, String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("platform", platform);
        map.put("placement", placementId);
        map.put(StatRecorder.EVENT, event);
        return map;
    }
}
