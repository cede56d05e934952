/*
 * Counts started activities across the app. A move from 0 to 1 reports the app in front and a move
 * from 1 to 0 reports it in the background, each passing the activity concerned through a weak
 * reference.
 */
package com.daltedex.dialer.base.ubt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tells the tracer when the app comes to the front (its first started activity) and when it goes to the
 * background (its last stopped one).
 */
public class TracerLifeCycleDecorator implements Application.ActivityLifecycleCallbacks {
    /**
     * Not synchronized; the platform delivers these callbacks on the main thread.
     */
    private int mStarted;

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0) {
            TracerWrapper.onAppFront(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start, as when registered while an activity was already started.
        if (mStarted > 0 && --mStarted == 0) {
            TracerWrapper.onAppBackground(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
