/*
 * Holds everything reported about one exposed ad; parse seeds it from the ad's request and leaves
 * the exposure, view and click fields at their defaults to be filled in later.
 */
package com.daltedex.metis.quality.model;

import com.daltedex.metis.oms.OMSession;

import java.util.ArrayList;
import java.util.List;

/** The states of one exposed ad, reported as one AD_STATES_EVENT. */
public class AdStatesMessage {
    public int tu;
    public int adHashCode;
    public String requestId;
    public int platform;
    public String placementId;
    public String requestAdType;
    public long requestAdTime;
    public long requestAdElapsedTime;
    public long filledAdTime;
    public long impAdTime;
    public int viewPixelW;
    public int viewPixelH;
    public int impAdAreaPercent;
    public int impAdMaxViewableAreaPercent;
    public long impAdTotalTime;
    public long impAdFullObstructedTotalTime;
    public int clickAdNum;
    public List<Long> clickAdTimeList = new ArrayList<>();
    /**
     * Null after parse, unlike clickAdTimeList, which starts as an empty list.
     */
    public List<Long> sdkAdExposeTime;
    public List<Long> sdkAdClickTimeList;
    public String recordReason;
    /**
     * The OMSession tracking this ad's view; null until one is set.
     */
    public OMSession mOMSession;

    /** The states of an ad of this request, or null when the request was never filled. */
    public static AdStatesMessage parse(AdRequestStateMessage request) {
        // A filledAdTime of 0 marks a request that was never filled, so callers must expect null
        // here.
        if (request.filledAdTime == 0) {
            return null;
        }
        // Only the request fields are copied; tu, adHashCode, the exposure times, the view size,
        // the area percents and the click data stay 0, empty or null.
        AdStatesMessage message = new AdStatesMessage();
        message.requestId = request.requestId;
        message.platform = request.platform;
        message.placementId = request.placementId;
        message.requestAdType = request.requestAdType;
        message.requestAdTime = request.requestAdTime;
        message.requestAdElapsedTime = request.requestAdElapsedTime;
        message.filledAdTime = request.filledAdTime;
        return message;
    }

    @Override
    public String toString() {
        // Prints a short subset for logs; the view size, area percents and time totals are left
        // out.
        return "tu=" + tu + ", ad=" + adHashCode + ", placement=" + placementId + ", type=" + requestAdType
                + ", request=" + requestAdTime + ", filled=" + filledAdTime + ", imp=" + impAdTime
                + ", clicks=" + clickAdNum + ", reason=" + recordReason;
    }
}
