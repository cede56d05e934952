/*
 * attachToActivity moves the activity's content into this layout, and a ViewDragHelper drives its
 * horizontal position. Touches pass to the helper, whose callback reports edge touches, threshold
 * crossings and drag states to the listener. The callback also clamps the content between 0 and
 * the width and settles it on release, while computeScroll steps the settle animation frame by
 * frame. The activity finishes once the content's left edge reaches the full width, whether by
 * drag, settle or scrollToFinishActivity.
 */
package com.daltedex.ots.lockscreen.swipe;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets the user drag it to the right; released past the threshold
 * it slides out and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {
    /** Tracking edge: the left edge. */
    public static final int EDGE_LEFT = 1;
    /** Swipe mode: a drag may start anywhere, not only at the tracked edge. */
    public static final int SWIPE_MODE_FULL_SCREEN = 1;

    /**
     * A fraction of the width: in a 1080 px layout it is reached at left 324.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private SwipeListener mListener;
    private boolean mEnable = true;
    /**
     * 0 by default, so a drag must start at the tracked left edge.
     */
    private int mSwipeMode;
    private float mScrollPercent;
    /**
     * Remembers which side of the threshold the content is on, so onScrollOverThreshold fires once
     * per crossing rather than on every move.
     */
    private boolean mOverThreshold;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only left-edge touches count until setEdgeTrackingEnabled changes this.
        mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setSwipeMode(int mode) {
        mSwipeMode = mode;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setSwipeListener(SwipeListener listener) {
        mListener = listener;
    }

    /** Takes the activity's content view into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is taken as the content, so this must run after the content view
        // is set.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        mContentView = content;
        // The layout takes the content's place in the decor, so the content now moves within it.
        decor.addView(this);
    }

    /** Puts the content back at its place, undoing any drag left half done. */
    public void forceSlideViewToZero() {
        if (mContentView != null) {
            // Offsets by minus the current left: a left of 300 is moved by -300, back to 0.
            mContentView.offsetLeftAndRight(-mContentView.getLeft());
            mScrollPercent = 0;
        }
    }

    /** Slides the content out and finishes the activity. */
    public void scrollToFinishActivity() {
        // Starts a settle to the full width; computeScroll carries it on, and
        // onViewPositionChanged finishes the activity when the content arrives.
        mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the gesture is off or nothing is attached, touches go to the children untouched.
        if (!mEnable || mContentView == null) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the settle is still moving, so another frame is requested until it ends.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edgeTouched = mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            // Reported whenever the left edge is touched, even when capture is then refused.
            if (edgeTouched && mListener != null) {
                mListener.onEdgeTouch(EDGE_LEFT);
            }
            // Only the content view can be captured, and a drag away from the edge only in
            // full-screen mode.
            return child == mContentView && (edgeTouched || mSwipeMode == SWIPE_MODE_FULL_SCREEN);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat horizontal motion as a drag it may take.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content from moving left of 0 or past the width: with width 1080, -50
            // gives 0 and 1200 gives 1080.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // A zero width gives 0 instead of dividing by zero.
            mScrollPercent = getWidth() == 0 ? 0 : (float) left / getWidth();
            if (mScrollPercent >= SCROLL_THRESHOLD && !mOverThreshold && mListener != null) {
                mListener.onScrollOverThreshold();
            }
            mOverThreshold = mScrollPercent >= SCROLL_THRESHOLD;
            // At the full width the activity finishes once, with no exit animation.
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling, or a position beyond 30 percent, slides the content out;
            // otherwise it returns. At exactly 0.3 the listener has already fired, yet a release
            // with no velocity settles back to 0.
            int left = xvel > 0 || mScrollPercent > SCROLL_THRESHOLD ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (mListener != null) {
                // Passes the latest percent along with the new drag state.
                mListener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
