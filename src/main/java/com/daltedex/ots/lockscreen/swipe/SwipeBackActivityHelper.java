/*
 * Owns the layout for one activity. onActivityCreate creates it, onPostCreate moves the content
 * into it, and the other methods use it only after it has been created.
 */
package com.daltedex.ots.lockscreen.swipe;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Puts an activity's content into a {@link SwipeBackLayout}: call onActivityCreate from onCreate and
 * onPostCreate from onPostCreate.
 */
public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // A transparent window lets whatever lies behind show as the content slides away.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        // Needs the content view to be set already, which is why it runs at onPostCreate rather
        // than onCreate.
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public void setSwipeListener(SwipeBackLayout.SwipeListener listener) {
        // Throws if called before onActivityCreate, because the layout is still null then.
        mSwipeBackLayout.setSwipeListener(listener);
    }

    public View findViewById(int id) {
        // Returns null before onActivityCreate instead of throwing.
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
