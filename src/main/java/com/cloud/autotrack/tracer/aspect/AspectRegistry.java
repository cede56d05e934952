/*
 * Static holder for the application context that the aspects share. init must run before
 * getInstance, which returns null until then; a later init replaces the earlier holder.
 */
package com.cloud.autotrack.tracer.aspect;

import android.content.Context;

/**
 * Holds what the tracer's aspects share: the application context.
 */
public class AspectRegistry {
    private static AspectRegistry sInstance;
    private final Context mContext;

    private AspectRegistry(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        // The activity or service passed in is swapped for its application context, so the static
        // field never holds a short-lived component.
        sInstance = new AspectRegistry(context.getApplicationContext());
    }

    public static AspectRegistry getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }
}
