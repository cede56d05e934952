/*
 * Process-wide debug sink that TrackCollector calls for every recorded event. An event is logged
 * under the AutoTracker tag only after show() has run and a filter is set.
 */
package com.cloud.autotrack.debugView.core;

import android.util.Log;

/**
 * The tracer's debug view: once shown, it writes each tracked event that its filter accepts to the log.
 */
public class DebugViewManager {
    private static final DebugViewManager sInstance = new DebugViewManager();
    private DebugViewFilter mFilter;
    private boolean mShown;

    public static DebugViewManager getInstance() {
        return sInstance;
    }

    public void setFilter(DebugViewFilter filter) {
        mFilter = filter;
    }

    public void show() {
        mShown = true;
    }

    public void onEvent(String type, String action) {
        // Events that arrive before show() are dropped, not queued, and nothing here sets mShown
        // back to false.
        if (mShown && mFilter != null && mFilter.accept(type)) {
            Log.d("AutoTracker", type + " " + action);
        }
    }
}
