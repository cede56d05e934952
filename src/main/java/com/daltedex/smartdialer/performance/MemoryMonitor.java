/*
 * Tracks live activities from the create and destroy callbacks it is given, and can finish all of
 * them except named pages. All three methods synchronize on the singleton.
 */
package com.daltedex.smartdialer.performance;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, so that the app can close them.
 */
public class MemoryMonitor {
    private static final MemoryMonitor sInst = new MemoryMonitor();
    /**
     * The list holds strong references until onActivityDestroyed runs, so every create must be
     * paired with a destroy.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static MemoryMonitor getInst() {
        return sInst;
    }

    public synchronized void onActivityCreated(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every live activity except those whose simple name is in the list. */
    public synchronized void finishActivity(List<String> exceptPages) {
        // Iterating over a copy keeps the loop safe if an activity removes itself during finish.
        // Pages already finishing are skipped, and names are simple class names such as
        // "MainActivity".
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!exceptPages.contains(activity.getClass().getSimpleName()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
