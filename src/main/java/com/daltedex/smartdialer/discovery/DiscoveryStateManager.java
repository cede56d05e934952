/*
 * One shared, synchronized set of bit flags that only grows until cleared.
 */
package com.daltedex.smartdialer.discovery;

/**
 * The discovery page's state flags for this launch (2: the app was opened on a new day).
 */
public class DiscoveryStateManager {
    private static final DiscoveryStateManager sInst = new DiscoveryStateManager();
    private int mStateFlag;

    public static DiscoveryStateManager getInst() {
        return sInst;
    }

    public synchronized void setStateFlag(int flag) {
        // OR-ing keeps earlier flags: setting 2 then 1 leaves 3.
        mStateFlag |= flag;
    }

    public synchronized int getStateFlag() {
        return mStateFlag;
    }

    public synchronized void clearAllFlags() {
        // Drops every flag at once.
        mStateFlag = 0;
    }
}
