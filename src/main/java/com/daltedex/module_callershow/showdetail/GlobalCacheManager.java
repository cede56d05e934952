/*
 * One process-wide instance holding a single int, which is 0 until the first setState and has no
 * synchronization.
 */
package com.daltedex.module_callershow.showdetail;

/**
 * Holds the layout state that the detail pages share: 2 shows the normal layout, 3 the clean preview.
 */
public class GlobalCacheManager {

    private static final GlobalCacheManager sInstance = new GlobalCacheManager();

    private int mState;

    public static GlobalCacheManager getInstance() {
        return sInstance;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
