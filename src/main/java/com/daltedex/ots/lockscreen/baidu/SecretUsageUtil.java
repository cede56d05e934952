/*
 * Builds one stat record per call with the url, stay time and type under a single path; the
 * two-argument form uses type 0.
 */
package com.daltedex.ots.lockscreen.baidu;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records how long a feed page stayed in view.
 */
public class SecretUsageUtil {
    public static void recordBaiduUsage(String url, long stayTime) {
        recordBaiduUsage(url, stayTime, 0);
    }

    public static void recordBaiduUsage(String url, long stayTime, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("stay_time", stayTime);
        map.put("type", type);
        StatRecorder.record("path_baidu_usage", map);
    }
}
