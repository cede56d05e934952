/*
 * Tells a tab fragment when it becomes the one on screen and when it stops. It combines three
 * signals, the user-visible hint, the resumed state and the parent fragment's hint. Each change of
 * setUserVisibleHint, onResume or onPause recomputes the combined flag, and updateVisible fires
 * onFragmentVisible or onFragmentInvisible only when that flag flips.
 */
package com.daltedex.lottery.base;

import android.support.v4.app.Fragment;

/**
 * A tab fragment that hears when it becomes the shown tab and when it stops being shown. Hosted
 * in another fragment, it counts as shown only while its host's visible hint is set too.
 */
public class MatrixBaseFragment extends Fragment {
    /**
     * Last visibility reported to the subclass; it starts false, so the first visible state always
     * fires onFragmentVisible.
     */
    private boolean mVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed stops a hint set before the fragment resumes from firing visible too
        // early; onResume picks it up later.
        updateVisible(isVisibleToUser && isResumed() && isHostVisible());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible(getUserVisibleHint() && isHostVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always hides, whatever the hint says.
        updateVisible(false);
    }

    private boolean isHostVisible() {
        Fragment host = getParentFragment();
        // A fragment with no parent counts its host as visible.
        return host == null || host.getUserVisibleHint();
    }

    private void updateVisible(boolean visible) {
        // Repeats are dropped. For example, if onResume and then setUserVisibleHint(true) both
        // compute true, only the first one calls onFragmentVisible.
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            onFragmentVisible();
        } else {
            onFragmentInvisible();
        }
    }

    public void onFragmentVisible() {
    }

    public void onFragmentInvisible() {
    }
}
