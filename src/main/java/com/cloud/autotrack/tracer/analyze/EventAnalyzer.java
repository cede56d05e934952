/*
 * Implements SystemInfo by recording an "app" event through TrackCollector, named app_front or
 * app_background. When the activity can still be reached through the weak reference, the record
 * also carries a page key with that activity's fully qualified class name.
 */
package com.cloud.autotrack.tracer.analyze;

import android.app.Activity;

import com.cloud.autotrack.tracer.SystemInfo;
import com.cloud.autotrack.tracer.aspect.AspectRegistry;
import com.cloud.autotrack.tracer.collect.core.TrackCollector;
import com.cloud.typedef.TrackType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the app's front and background changes into tracked events, naming the activity on top.
 */
public class EventAnalyzer implements SystemInfo {
    private final AspectRegistry mRegistry;

    public EventAnalyzer(AspectRegistry registry) {
        mRegistry = registry;
    }

    @Override
    public void onAppFront(WeakReference<Activity> currentActivity) {
        track("app_front", currentActivity);
    }

    @Override
    public void onAppBackground(WeakReference<Activity> currentActivity) {
        track("app_background", currentActivity);
    }

    /**
     * A null reference or a collected activity gives a record without a page key. The map has to
     * be a mutable HashMap because TrackCollector.record adds the session, time, device and
     * collector keys to it.
     */
    private void track(String event, WeakReference<Activity> currentActivity) {
        Map<String, String> data = new HashMap<>();
        Activity activity = currentActivity == null ? null : currentActivity.get();
        if (activity != null) {
            data.put("page", activity.getClass().getName());
        }
        TrackCollector.getInstance().record(TrackType.APP, event, data);
    }
}
