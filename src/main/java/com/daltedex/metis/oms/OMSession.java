/*
 * Tracks one ad view's visibility: startTracking posts a sampler that reposts itself every 200 ms,
 * and each sample adds the time since the previous one to the visible or the obstructed total.
 * pauseTracking and stopTracking both take a final sample and end the loop, and the getters can
 * read the totals at any time.
 */
package com.daltedex.metis.oms;

import android.os.SystemClock;
import android.view.View;

/**
 * Measures how an ad view is seen while it is tracked: the largest visible share, the time it was
 * visible at all, and the time it was fully hidden. The view is sampled every 200 ms.
 */
public class OMSession {
    private static final long SAMPLE_INTERVAL = 200;
    private final int mTu;
    private final String mAdType;
    private final String mPlacementId;
    private View mView;
    private boolean mTracking;
    private long mLastSampleTime;
    private int mMaxViewPercent;
    private long mViewableTime;
    private long mFullObstructedTime;

    private final Runnable mSampler = new Runnable() {
        @Override
        public void run() {
            sample();
            if (mTracking) {
                // The loop continues only while mTracking is true; posting to the view runs it on
                // the UI thread.
                mView.postDelayed(this, SAMPLE_INTERVAL);
            }
        }
    };

    private OMSession(int tu, String adType, String placementId) {
        mTu = tu;
        mAdType = adType;
        mPlacementId = placementId;
    }

    public static OMSession create(int tu, String adType, String placementId) {
        return new OMSession(tu, adType, placementId);
    }

    public void startTracking(View view) {
        mView = view;
        mTracking = true;
        // Resetting the sample clock here keeps time spent paused out of both totals when tracking
        // restarts.
        mLastSampleTime = SystemClock.elapsedRealtime();
        mView.post(mSampler);
    }

    public void pauseTracking() {
        if (mTracking) {
            // This last sample counts the time since the previous tick before the loop stops.
            sample();
            mTracking = false;
            mView.removeCallbacks(mSampler);
        }
    }

    public void stopTracking() {
        pauseTracking();
    }

    private void sample() {
        long now = SystemClock.elapsedRealtime();
        int percent = ViewMeasure.getViewPercentInDisplay(mView);
        mMaxViewPercent = Math.max(mMaxViewPercent, percent);
        // A whole interval goes to one total, chosen by the state at its end: 200 ms ending with
        // 1% shown counts as visible, while 200 ms ending with 0% counts as fully obstructed.
        if (percent > 0) {
            mViewableTime += now - mLastSampleTime;
        } else {
            mFullObstructedTime += now - mLastSampleTime;
        }
        mLastSampleTime = now;
    }

    public int getMaxViewPercent() {
        return mMaxViewPercent;
    }

    public long getViewableTime() {
        return mViewableTime;
    }

    public long getFullObstructedTime() {
        return mFullObstructedTime;
    }
}
