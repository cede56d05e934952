/*
 * Callback pair for foreground and background changes; the activity comes through a weak
 * reference, so an implementer must expect it to be cleared.
 */
package com.cloud.autotrack.tracer;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Told when the app comes to the front or goes to the background.
 */
public interface SystemInfo {
    void onAppFront(WeakReference<Activity> currentActivity);

    void onAppBackground(WeakReference<Activity> currentActivity);
}
