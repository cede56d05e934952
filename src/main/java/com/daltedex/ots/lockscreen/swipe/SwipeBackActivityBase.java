/*
 * Lets an activity expose its swipe layout, switch the gesture on or off, and close by sliding
 * out.
 */
package com.daltedex.ots.lockscreen.swipe;

/** An activity that the user can swipe away. */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
