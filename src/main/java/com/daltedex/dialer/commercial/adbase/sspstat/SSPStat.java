/*
 * Builds a map of the fields every ad record shares, adds fields for the event, and records it
 * under one statistics path. One instance is shared.
 */
package com.daltedex.dialer.commercial.adbase.sspstat;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the exposures and clicks of the ads each platform filled a traffic unit with.
 */
public class SSPStat {
    public static final String PATH_SSP = "path_ssp_stat";
    /**
     * Created when the class loads; getInst always returns this one instance.
     */
    private static final SSPStat sInst = new SSPStat();

    public static SSPStat getInst() {
        return sInst;
    }

    public void click(String placementId, int platform, int tu, int index, String s) {
        // A click record holds only the shared fields, under the event name click.
        StatRecorder.record(PATH_SSP, values("click", placementId, platform, tu, index, s));
    }

    public void ed(String placementId, AD ad, int platform, int tu, int index, int expId, String title,
                   String desc, String url, String icon, String image, String brand, String s) {
        // An exposure record adds the experiment id, title and description to the shared fields.
        Map<String, Object> map = values("ed", placementId, platform, tu, index, s);
        map.put("exp_id", expId);
        map.put("title", title);
        map.put("desc", desc);
        StatRecorder.record(PATH_SSP, map);
    }

    /**
     * Every record holds the event name, placement, platform id, traffic unit, index and the s
     * value. Null values are stored as given, which HashMap allows.
     */
    private static Map<String, Object> values(String event, String placementId, int platform, int tu, int index, String s) {
        Map<String, Object> map = new HashMap<>();
        map.put(StatRecorder.EVENT, event);
        map.put("placement", placementId);
        map.put("platform", platform);
        map.put("tu", tu);
        map.put("index", index);
        map.put("s", s);
        return map;
    }
}
