/*
 * Collects quality data for the ads shown under one tu value and reports one AD_STATES_EVENT per
 * ad through Metis. onExpose builds an AdStatesMessage from the ad's request message, starts an
 * OMSession on its view and measures the view, and onClicked adds click timestamps. record runs
 * either from onDestory or from a five-minute timeout posted at construction. It stops each OM
 * session to read viewability totals, copies SDK callback times and sends each event. A static map
 * keyed by placement id, shared by every instance, supplies the previous request, impression and
 * click times that each event also reports.
 */
package com.daltedex.metis.quality.domestic;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.daltedex.metis.Metis;
import com.daltedex.metis.oms.OMSession;
import com.daltedex.metis.oms.ViewMeasure;
import com.daltedex.metis.quality.model.AdLastStatesMessage;
import com.daltedex.metis.quality.model.AdRequestStateMessage;
import com.daltedex.metis.quality.model.AdStatesMessage;
import com.daltedex.metis.quality.model.MetisAdModel;
import com.daltedex.metis.util.MetisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class SingleTuAdStateRecord {
    public static final String TAG = "ADS.STATE.SingleTu";
    private static final int MSG_TIMEOUT = 1001;
    private Handler mTimeoutHandler;
    /**
     * 5 * 60 * 1000 = 300,000 ms, so the timeout fires five minutes after construction, not after
     * the first exposure.
     */
    public static final long DELAY_TIME = 5 * 60 * 1000L;
    private int mTu;
    private boolean mHasDestory = false;
    /**
     * The LinkedHashMap keeps insertion order, so record emits events in first-exposure order. It
     * is keyed by ad hash code, so a second exposure of the same ad replaces the earlier message.
     */
    private LinkedHashMap<Integer, AdStatesMessage> mAdStatesList;
    /**
     * Holds the request message under the same ad hash code; record reads it back to find the SDK
     * callback times.
     */
    private HashMap<Integer, AdRequestStateMessage> mAdRequestStatesList;
    /**
     * Views seen so far; a view already in this list is treated as reused by a later exposure.
     */
    private ArrayList<View> mAdViewList;
    /**
     * Maps each view to the session most recently started on it, which the pause step compares
     * against by identity.
     */
    private HashMap<View, OMSession> mViewSessionMap = new HashMap<>();
    /**
     * Static, so every instance across all tu values shares it. Keys are placement ids and must be
     * non-null, since ConcurrentHashMap rejects null keys.
     */
    private static ConcurrentHashMap<String, AdLastStatesMessage> mAdLastStatesMap = new ConcurrentHashMap<>();

    public SingleTuAdStateRecord(int tu) {
        Log.d(TAG, "SingleTuAdStateRecord create tu : " + tu);
        mTu = tu;
        mAdStatesList = new LinkedHashMap<>();
        mAdRequestStatesList = new HashMap<>();
        mAdViewList = new ArrayList<>();
        // The no-argument Handler binds to the constructing thread's Looper, so the constructor
        // must run on a thread that has one.
        mTimeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIMEOUT) {
                    Log.d(TAG, "mTimeoutHandler handleMessage tu : " + mTu + ", mHasDestory: " + mHasDestory);
                    if (!mHasDestory) {
                        record(mTu, true);
                    }
                }
            }
        };
        // A timeout record leaves the maps intact, so a later onDestory records the same entries
        // again with reason destory.
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, DELAY_TIME);
    }

    public void onExpose(View adView, MetisAdModel metisAdModel) {
        // Returns null when the model or its request message is missing; otherwise it also stores
        // the request message under the ad's key.
        final AdStatesMessage statesMessage = createStatesMessageFromAd(metisAdModel);
        if (statesMessage == null) {
            return;
        }
        final int key = metisAdModel.getAdHashCode();
        statesMessage.tu = mTu;
        statesMessage.adHashCode = key;
        long now = SystemClock.elapsedRealtime();
        // The interval is measured on the elapsedRealtime clock and added to the wall-clock
        // request time. For example, requestAdTime 1,000,000, requestAdElapsedTime 50,000 and now
        // 53,500 give an interval of 3,500, so impAdTime is 1,003,500.
        long interval = now - statesMessage.requestAdElapsedTime;
        statesMessage.impAdTime = statesMessage.requestAdTime + interval;

        if (adView != null) {
            // When a view is shown again, only the session that was on this view is paused. A
            // new session is then started for the new ad below.
            if (mAdViewList.contains(adView)) {
                // view is reused: pause tracking of the session on this view
                for (int exposedKey : mAdStatesList.keySet()) {
                    AdStatesMessage exposedMessage = mAdStatesList.get(exposedKey);
                    // The map still holds the previous session for this view, because the put
                    // further down has not replaced it yet.
                    if (exposedMessage.mOMSession != null && exposedMessage.mOMSession == mViewSessionMap.get(adView)) {
                        exposedMessage.mOMSession.pauseTracking();
                    }
                }
            } else {
                mAdViewList.add(adView);
            }

            // A new session is created for every exposure, even on a reused view, and becomes the
            // view's current session.
            final OMSession omSession = OMSession.create(mTu, statesMessage.requestAdType, statesMessage.placementId);
            omSession.startTracking(adView);
            statesMessage.mOMSession = omSession;
            mViewSessionMap.put(adView, omSession);
            final ViewMeasure viewMeasure = ViewMeasure.create(adView);
            // Zero width and height means the view is probably not laid out yet, so it is measured
            // once more after 300 ms. The message is stored at once, so a record that runs before
            // the retry sees the size fields unset.
            if (viewMeasure.width == 0 && viewMeasure.height == 0) {
                // wait 300ms
                adView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewMeasure viewMeasure = ViewMeasure.create(adView);
                        statesMessage.viewPixelW = viewMeasure.width;
                        statesMessage.viewPixelH = viewMeasure.height;
                        statesMessage.impAdAreaPercent = ViewMeasure.getViewPercentInDisplay(adView);
                    }
                },300);
            } else {
                statesMessage.viewPixelW = viewMeasure.width;
                statesMessage.viewPixelH = viewMeasure.height;
                statesMessage.impAdAreaPercent = ViewMeasure.getViewPercentInDisplay(adView);
            }
        }

        Log.d(TAG, "onExpose key : " + key + ", tu : " + mTu + ", mAdStatesList size : " +  mAdStatesList.size());
        Log.d(TAG, "onExpose statesMessage : " + statesMessage.toString());
        // Stored last, so an early return above leaves nothing recorded for this ad.
        mAdStatesList.put(key, statesMessage);
    }

    public void onClicked(View adView, MetisAdModel metisAdModel) {
        if (metisAdModel == null) {
            return;
        }
        int key = metisAdModel.getAdHashCode();
        Log.d(TAG, "onClicked key : " + key + ", tu : " + mTu);
        // A click on an ad that was never exposed through this record is ignored.
        if (mAdStatesList.containsKey(key)) {
            AdStatesMessage statesMessage = mAdStatesList.get(key);
            statesMessage.clickAdNum++;
            long now = SystemClock.elapsedRealtime();
            long interval = now - statesMessage.requestAdElapsedTime;
            // Click time uses the same derivation as the impression time: request wall time plus
            // the elapsed interval since the request.
            statesMessage.clickAdTimeList.add(statesMessage.requestAdTime + interval);
            Log.d(TAG, "onClicked statesMessage : " + statesMessage.toString());
        }
    }

    public void onDestory(int tu) {
        // The flag is set and the pending timeout removed before recording, so the handler cannot
        // record a second time afterwards.
        mHasDestory = true;
        mTimeoutHandler.removeMessages(MSG_TIMEOUT);
        record(tu, false);
        // Clearing after record means later clicks for these ads are ignored and a later record
        // finds nothing to send.
        mAdStatesList.clear();
        mAdRequestStatesList.clear();
        mAdViewList.clear();
        mViewSessionMap.clear();
    }

    private AdStatesMessage createStatesMessageFromAd(MetisAdModel metisAdModel) {
        if (metisAdModel == null || metisAdModel.getRequestMsg() == null){
            return null;
        }
        AdRequestStateMessage requestStateMessage = metisAdModel.getRequestMsg();
        int key = metisAdModel.getAdHashCode();
        mAdRequestStatesList.put(key, requestStateMessage);

        return AdStatesMessage.parse(requestStateMessage);
    }

    private void record(int tu, boolean isTimeout) {
        Log.d(TAG, "onDestory record start >>>>>> tu: " + mTu + ", isTimeout: " + isTimeout);
        // A tu that differs from this record's own value makes the call do nothing.
        if (tu != mTu) {
            return;
        }
        if (mAdStatesList == null && mAdStatesList.size() <= 0) {
            return;
        }

        for (Integer key : mAdStatesList.keySet()) {
            AdStatesMessage statesMessage = mAdStatesList.get(key);
            Log.d(TAG, "----------- item start -----------");
            Log.d(TAG, "request --> filled times : " + (statesMessage.filledAdTime - statesMessage.requestAdTime));
            Log.d(TAG, "filled --> imp times : " + (statesMessage.impAdTime - statesMessage.filledAdTime));
            // With no click, clickTime stays 0, so the logged imp-to-click interval is negative.
            long clickTime = 0;
            if (statesMessage.clickAdTimeList != null && statesMessage.clickAdTimeList.size() > 0) {
                clickTime = statesMessage.clickAdTimeList.get(0);
            }
            Log.d(TAG, "imp --> click times : " + (clickTime - statesMessage.impAdTime));

            if (mAdRequestStatesList != null && mAdRequestStatesList.containsKey(key)) {
                AdRequestStateMessage requestStateMessage = mAdRequestStatesList.get(key);
                if (requestStateMessage != null && requestStateMessage.sdkAdStateMap != null
                        && requestStateMessage.sdkAdStateMap.containsKey(key)) {
                    AdRequestStateMessage.AdSdkCallBackMessage sdkCallBackMessage = requestStateMessage.sdkAdStateMap.get(key);
                    // The SDK lists are copied onto the message so doEachRecord can read their
                    // first entries.
                    statesMessage.sdkAdExposeTime = sdkCallBackMessage.sdkAdExposeTimeList;
                    statesMessage.sdkAdClickTimeList = sdkCallBackMessage.sdkAdClickTimeList;

                    long sdkExposeTime = 0;
                    long sdkClickTime = 0;
                    if (statesMessage.sdkAdExposeTime != null && statesMessage.sdkAdExposeTime.size() > 0) {
                        sdkExposeTime = statesMessage.sdkAdExposeTime.get(0);
                    }
                    Log.d(TAG, "sdk filled --> imp times : " + (sdkExposeTime - statesMessage.filledAdTime));
                    if (statesMessage.sdkAdClickTimeList != null && statesMessage.sdkAdClickTimeList.size() > 0) {
                        sdkClickTime = statesMessage.sdkAdClickTimeList.get(0);
                    }
                    Log.d(TAG, "sdk imp --> click times : " + (sdkClickTime - sdkExposeTime));
                }
            }

            if (statesMessage.mOMSession != null) {
                // Tracking is stopped before the totals are read, so they cover the whole session.
                statesMessage.mOMSession.stopTracking();
                statesMessage.impAdMaxViewableAreaPercent = statesMessage.mOMSession.getMaxViewPercent();
                statesMessage.impAdTotalTime = statesMessage.mOMSession.getViewableTime();
                statesMessage.impAdFullObstructedTotalTime = statesMessage.mOMSession.getFullObstructedTime();

                Log.d(TAG, "impAdAreaPercent : " + statesMessage.impAdAreaPercent);
                Log.d(TAG, "impAdMaxViewableAreaPercent : " + statesMessage.impAdMaxViewableAreaPercent);
                Log.d(TAG, "impAdTotalTime : " + statesMessage.impAdTotalTime);
                Log.d(TAG, "impAdFullObstructedTotalTime : " + statesMessage.impAdFullObstructedTotalTime);
            }

            // The reason tells the event consumer whether the record came from onDestory or from
            // the five-minute timeout.
            if (!isTimeout) {
                statesMessage.recordReason = "destory";
            } else {
                statesMessage.recordReason = "timeout";
            }

            doEachRecord(statesMessage);

        }
        Log.d(TAG, "onDestory record end <<<<<<<<");
    }

    /**
     * Builds a flat key-value map for one ad. Each list-valued field reports only its first entry,
     * or 0L when the list is null or empty.
     */
    public void doEachRecord(AdStatesMessage statesMessage) {
        if (statesMessage == null) {
            return;
        }
        HashMap<String, Object> vals = new HashMap<>();
        vals.put("ad_uuid", statesMessage.adHashCode);
        vals.put("ad_tu", statesMessage.tu);
        vals.put("ad_type", statesMessage.requestAdType);
        vals.put("ad_platform", statesMessage.platform);
        vals.put("ad_placement", statesMessage.placementId);
        vals.put("ad_request_id", statesMessage.requestId);

        vals.put("ad_request_time", statesMessage.requestAdTime);
        vals.put("ad_filled_time", statesMessage.filledAdTime);
        vals.put("ad_imp_time", statesMessage.impAdTime);
        vals.put("ad_view_w", statesMessage.viewPixelW);
        vals.put("ad_view_h", statesMessage.viewPixelH);

        vals.put("ad_view_area_percent", statesMessage.impAdAreaPercent);
        vals.put("ad_imp_total_time", statesMessage.impAdTotalTime);
        vals.put("ad_imp_full_obstructed_total_time", statesMessage.impAdFullObstructedTotalTime);
        vals.put("ad_max_viewable_area_percent", statesMessage.impAdMaxViewableAreaPercent);

        vals.put("ad_click_num", statesMessage.clickAdNum);
        vals.put("ad_click_time", statesMessage.clickAdTimeList != null && statesMessage.clickAdTimeList.size() > 0 ? statesMessage.clickAdTimeList.get(0) : 0L);
        vals.put("ad_sdk_imp_time", statesMessage.sdkAdExposeTime != null && statesMessage.sdkAdExposeTime.size() > 0 ? statesMessage.sdkAdExposeTime.get(0) : 0L);
        vals.put("ad_sdk_click_time" , statesMessage.sdkAdClickTimeList != null && statesMessage.sdkAdClickTimeList.size() > 0 ? statesMessage.sdkAdClickTimeList.get(0) : 0L);
        // Reports the result of MetisUtil.judgeMainProcess on Metis.mProcessName rather than the
        // raw name.
        vals.put("process_name", MetisUtil.judgeMainProcess(Metis.mProcessName));
        vals.put("ad_record_reason", statesMessage.recordReason);

        // dealLastAdStates 拿到的lastStates是最新的，在调用完saveLastAdState之前不能被更新
        AdLastStatesMessage lastStates = dealLastAdStates(statesMessage, vals);
        // The event therefore carries the previous ad's last_* times, because saveLastAdState
        // replaces them only after this call.
        Metis.getInstance().onStatisticRecord("AD_STATES_EVENT", vals);
        saveLastAdState(statesMessage, lastStates);
    }

    /**
     * Returns the stored entry for the placement, which saveLastAdState mutates in place, or a new
     * one. When the placement has no entry yet, it writes zeros for all three last_* values.
     */
    private AdLastStatesMessage dealLastAdStates(AdStatesMessage statesMessage, HashMap<String, Object> vals) {
        String placementId = statesMessage.placementId;
        long lastRequestAdTime = 0;
        long lastImpAdTime = 0;
        long lastClickAdTime = 0;
        AdLastStatesMessage lastStates;

        // Guards the static map before use, because every instance reads and writes through this
        // one field.
        if(mAdLastStatesMap == null){
            mAdLastStatesMap = new ConcurrentHashMap<>();
        }
        Log.d(TAG, "dealLastAdStates mAdLastStatesMap data : " + mAdLastStatesMap.toString());
        if (mAdLastStatesMap.containsKey(placementId)) {
            lastStates = mAdLastStatesMap.get(placementId);
            lastRequestAdTime = lastStates.lastRequestAdTime;
            lastImpAdTime = lastStates.lastImpAdTime;
            lastClickAdTime = lastStates.lastClickAdTime;
        } else {
            lastStates = new AdLastStatesMessage();
        }

        vals.put("last_ad_request_time", lastRequestAdTime);
        vals.put("last_ad_imp_time", lastImpAdTime);
        vals.put("last_ad_click_time", lastClickAdTime);

        return lastStates;
    }

    /**
     * Request and impression times are always replaced. The click time is replaced only when this
     * ad has a positive click time, so a placement's last click carries over past ads without
     * clicks. For example, a stored value of 900,000 stays when the current ad was never clicked.
     */
    private void saveLastAdState(AdStatesMessage statesMessage, AdLastStatesMessage lastStates) {
        String placementId = statesMessage.placementId;
        long currentClickAdTime = 0;
        if (statesMessage.clickAdTimeList != null && statesMessage.clickAdTimeList.size() > 0) {
            currentClickAdTime = statesMessage.clickAdTimeList.get(0);
        }
        Log.d(TAG, "dealLastAdStates last RequestAdTime --> interval : " + (statesMessage.requestAdTime - lastStates.lastRequestAdTime));
        Log.d(TAG, "dealLastAdStates last impAdTime --> interval : " + (statesMessage.impAdTime - lastStates.lastImpAdTime));
        Log.d(TAG, "dealLastAdStates last clickAdTime --> interval : " + (currentClickAdTime - lastStates.lastClickAdTime));
        Log.d(TAG, "AdStatesMessage data : " + statesMessage.toString());

        lastStates.lastRequestAdTime = statesMessage.requestAdTime;
        lastStates.lastImpAdTime = statesMessage.impAdTime;
        if (currentClickAdTime > 0) {
            lastStates.lastClickAdTime = currentClickAdTime;
        }

        // The put is what stores a newly created entry; for an existing one it re-puts the same
        // object that was already updated in place.
        mAdLastStatesMap.put(placementId, lastStates);
    }
}
