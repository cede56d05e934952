/*
 * Decides which tracked events the debug view logs: in ALL mode every type passes, and otherwise
 * only the "click" type does.
 */
package com.cloud.autotrack.debugView.core;

import android.content.Context;

import com.cloud.autotrack.debugView.model.DebugViewMode;

/** Chooses the events the debug view shows. */
public class DebugViewFilter {
    private final Context mContext;
    private DebugViewMode mMode;

    public DebugViewFilter(Context context) {
        mContext = context;
    }

    public DebugViewFilter setMode(DebugViewMode mode) {
        mMode = mode;
        return this;
    }

    /**
     * With the mode never set (null), the filter acts as in CLICK: "app" is rejected and "click"
     * accepted.
     */
    public boolean accept(String type) {
        return mMode == DebugViewMode.ALL || "click".equals(type);
    }
}
