/*
 * refreshFeeds sets the inherited refresh flag before loadData, so that load runs as a refresh.
 */
package com.daltedex.ots.lockscreen;

/** The native lock-screen page: the content list, refreshed when the lock screen comes back. */
public class LockScreenFragment extends LockScreenBaiduNativeFragment {
    public void refreshFeeds() {
        mIsRefresh = true;
        loadData();
    }
}
