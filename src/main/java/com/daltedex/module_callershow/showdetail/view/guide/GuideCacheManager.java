/*
 * Keeps one in-memory flag, shared by every detail page, that gates the scroll hint.
 */
package com.daltedex.module_callershow.showdetail.view.guide;

/**
 * Whether the detail pages may still show the scroll hint in this visit.
 */
public class GuideCacheManager {

    private static final GuideCacheManager sInstance = new GuideCacheManager();

    /**
     * Starts true and lives only in memory, so it is true again when the process restarts.
     */
    private boolean mShouldDisplayScrollHint = true;

    public static GuideCacheManager getInstance() {
        return sInstance;
    }

    public boolean isShouldDisplayScrollHint() {
        return mShouldDisplayScrollHint;
    }

    public void disableScrollHint() {
        mShouldDisplayScrollHint = false;
    }

    public void enableScrollHint() {
        mShouldDisplayScrollHint = true;
    }
}
