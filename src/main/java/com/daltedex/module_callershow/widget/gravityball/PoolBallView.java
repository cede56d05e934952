/*
 * A FrameLayout that is itself the pool of its BallView, so its children are the balls. It keeps
 * the bound show and an optional hook, and forwards the in-use and ad-lock requests to the hook.
 * Detaching the view stops the ball loop so no frames run while it is off screen.
 */
package com.daltedex.module_callershow.widget.gravityball;

import android.content.Context;
import android.widget.FrameLayout;

import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.showdetail.view.IVideoStateHook;

/** The page of a gravity-ball show: its ball images roll in a pool that tilting the phone moves. */
public class PoolBallView extends FrameLayout {
    /**
     * Passing this during field setup works because BallView only stores the reference; nothing on
     * the view is read until onStart.
     */
    private final BallView mBallView = new BallView(this);
    private ShowItem mBindItem;
    private IVideoStateHook mVideoStateHook;

    public PoolBallView(Context context) {
        super(context);
    }

    public BallView getBallView() {
        return mBallView;
    }

    public void bindItem(ShowItem item) {
        mBindItem = item;
    }

    public ShowItem getBindItem() {
        return mBindItem;
    }

    public void setIVideoStateHook(IVideoStateHook hook) {
        mVideoStateHook = hook;
    }

    /** Marks the show as the one in use, when it is the one shown. */
    public void setAsUsingItem(ShowItem item) {
        // Show ids are compared, so a different ShowItem object for the same show still counts as
        // the one shown.
        if (mVideoStateHook != null && mBindItem != null && item != null && mBindItem.getShowId() == item.getShowId()) {
            mVideoStateHook.setAsUsingItem();
        }
    }

    public void hideTTRewardAdLock() {
        if (mVideoStateHook != null) {
            mVideoStateHook.hideTTRewardAdLock();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only stops the frame loop; the world and the ball views stay, and a later onStart
        // rebuilds the world from them.
        mBallView.onStop();
    }
}
