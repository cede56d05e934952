/*
 * Opens the private preference file when init is called. isInit tells whether that has happened,
 * and both methods are synchronized so they see the same reference.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The life-service pages' own store, opened once.
 */
public class TouchLifeLocalStorage {
    private static SharedPreferences sStorage;

    public static synchronized boolean isInit() {
        return sStorage != null;
    }

    public static synchronized void init(Context context) {
        sStorage = context.getSharedPreferences("touchlife_local_storage", Context.MODE_PRIVATE);
    }
}
