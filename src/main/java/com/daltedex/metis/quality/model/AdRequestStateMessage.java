/*
 * A plain mutable record of one ad request; its map and lists start empty rather than null, so
 * callers can add to them directly.
 */
package com.daltedex.metis.quality.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One ad request: where and when it was made and filled, and the SDK's callbacks per ad. */
public class AdRequestStateMessage {
    public String requestId;
    public int platform;
    public String placementId;
    public String requestAdType;
    /** Wall-clock and elapsed-realtime of the request; the second rebases later times. */
    public long requestAdTime;
    /**
     * Elapsed realtime does not jump when the wall clock is changed, which is why it is the one
     * used to rebase later times.
     */
    public long requestAdElapsedTime;
    /** Wall-clock time the request was filled, 0 while it is not. */
    public long filledAdTime;
    /**
     * Starts empty; entries are added per ad under an Integer key.
     */
    public Map<Integer, AdSdkCallBackMessage> sdkAdStateMap = new HashMap<>();

    /** The times the SDK reported an ad as exposed and clicked. */
    public static class AdSdkCallBackMessage {
        public List<Long> sdkAdExposeTimeList = new ArrayList<>();
        public List<Long> sdkAdClickTimeList = new ArrayList<>();
    }
}
