/*
 * Each public method names one step of a rewarded-video request and fills in that step's extra
 * fields. record then adds the traffic unit and the event name and writes the map under the
 * waterfall path.
 */
package com.daltedex.dialer.commercial.adbase.util;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records each step of a rewarded-video request of a traffic unit.
 */
public class WaterfallUtil {
    public static final String PATH_WATERFALL = "path_ad_waterfall";

    public static void recordFetchAD(int tu) {
        record(tu, "fetch", null);
    }

    public static void recordRenderAD(int tu, List<AD> ads, boolean preCache) {
        Map<String, Object> map = new HashMap<>();
        // A null list counts as zero ads.
        map.put("count", ads == null ? 0 : ads.size());
        map.put("pre_cache", preCache);
        record(tu, "render", map);
    }

    public static void recordNoAdFinish(int tu) {
        record(tu, "no_ad", null);
    }

    public static void recordClickShowAD(int tu, List<AD> cachedAds, int clickSource) {
        Map<String, Object> map = new HashMap<>();
        // A null cache counts as zero ads; clickSource is stored as given.
        map.put("cached", cachedAds == null ? 0 : cachedAds.size());
        map.put("source", clickSource);
        record(tu, "click_show", map);
    }

    public static void recordStartShowAD(int tu, AD ad) {
        Map<String, Object> map = new HashMap<>();
        // ad must not be null; only its placement id is recorded.
        map.put("placement", ad.getPlacementId());
        record(tu, "start_show", map);
    }

    public static void recordContextNull(int tu) {
        record(tu, "context_null", null);
    }

    public static void recordNetError(int tu) {
        record(tu, "net_error", null);
    }

    private static void record(int tu, String event, Map<String, Object> map) {
        // Events with no extras start from an empty map, so every record holds at least the tu and
        // the event.
        if (map == null) {
            map = new HashMap<>();
        }
        // These keys are written last, so an extra with the same key would be overwritten.
        map.put("tu", tu);
        map.put(StatRecorder.EVENT, event);
        StatRecorder.record(PATH_WATERFALL, map);
    }
}
