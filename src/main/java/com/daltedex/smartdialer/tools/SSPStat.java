/*
 * Each funnel step builds a map of its own fields and passes it to record, which adds the event
 * name, platform and traffic unit and sends it to StatRecorder under one path. All steps share a
 * single instance.
 */
package com.daltedex.smartdialer.tools;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad supply funnel of each traffic unit (trigger, inventory, request, fill, ready, exposure,
 * click), recorded as stat events.
 */
public class SSPStat {
    private static final String PATH = "path_ssp_stat";
    private static final SSPStat sInst = new SSPStat();

    public static SSPStat getInst() {
        return sInst;
    }

    public void trigger(int platform, int tu) {
        record("trigger", platform, tu, null);
    }

    public void inventory(int platform, int tu) {
        record("inventory", platform, tu, null);
    }

    /**
     * For example, request(1, 5, 3, "r") records count 3 and request_id "r", along with event
     * "request", platform 1 and tu 5.
     */
    public void request(int platform, int tu, int count, String requestId) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("count", count);
        extra.put("request_id", requestId);
        record("request", platform, tu, extra);
    }

    public void filled(int platform, int tu, int count) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("count", count);
        record("filled", platform, tu, extra);
    }

    /**
     * Takes the traffic unit before the platform, unlike the other steps, so callers must keep
     * that order.
     */
    public void ready(int tu, int count, int platform, String ck, String pck) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("count", count);
        extra.put("ck", ck);
        extra.put("pck", pck);
        record("ready", platform, tu, extra);
    }

    public void ed(Object ad, int platform, int tu, int index, int count, String style, String page, String position,
                   String title, String desc, String url) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("index", index);
        extra.put("style", style);
        extra.put("page", page);
        extra.put("position", position);
        record("ed", platform, tu, extra);
    }

    public void click(int platform, int tu, int index) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("index", index);
        record("click", platform, tu, extra);
    }

    private void record(String event, int platform, int tu, Map<String, Object> extra) {
        // Steps without extra fields get a fresh map; a given map has the three common keys added,
        // overwriting any keys of the same name.
        Map<String, Object> values = extra == null ? new HashMap<>() : extra;
        values.put("event", event);
        values.put("platform", platform);
        values.put("tu", tu);
        StatRecorder.record(PATH, values);
    }
}
