/*
 * Hands out one instance per unit from a static map that lives as long as the process, and records
 * each exposure time in the app's prefs under a key built from the unit.
 */
package com.daltedex.smartdialer.commercial.ots;

import android.util.SparseArray;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The popup ads of one traffic unit: remembers when one was last shown.
 */
public class Manager {
    private static final SparseArray<Manager> sManagers = new SparseArray<>();
    private final int mTu;

    private Manager(int tu) {
        mTu = tu;
    }

    /**
     * Synchronized so concurrent callers with one unit share an instance.
     */
    public static synchronized Manager obtain(int tu) {
        Manager manager = sManagers.get(tu);
        if (manager == null) {
            manager = new Manager(tu);
            sManagers.put(tu, manager);
        }
        return manager;
    }

    public void onExposed(View view) {
        PrefUtil.setKey("ots_last_exposed_" + mTu, System.currentTimeMillis());
    }
}
