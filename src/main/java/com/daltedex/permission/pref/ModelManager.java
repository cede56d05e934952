package com.daltedex.permission.pref;

import android.content.Context;

/** Holds the application context the permission library works with. */
public class ModelManager {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
