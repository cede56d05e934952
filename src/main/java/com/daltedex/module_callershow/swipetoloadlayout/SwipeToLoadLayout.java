package com.daltedex.module_callershow.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh: the content child is dragged down past the header child (a SwipeRefreshHeaderLayout);
 * let go far enough and the listener refreshes until setRefreshing(false).
 */
public class SwipeToLoadLayout extends ViewGroup {
    private SwipeRefreshHeaderLayout mHeader;
    private View mTarget;
    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private int mCompleteDelay;
    private int mToDefaultDuration;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private int mOffset;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshHeaderLayout) {
                mHeader = (SwipeRefreshHeaderLayout) child;
            } else {
                mTarget = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    /** Loading more on a pull up is not offered by this layout. */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setRefreshCompleteDelayDuration(int duration) {
        mCompleteDelay = duration;
    }

    public void setRefreshCompleteToDefaultScrollingDuration(int duration) {
        mToDefaultDuration = duration;
    }

    public void setRefreshing(boolean refreshing) {
        if (mHeader == null || refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            scrollTo(mHeader.getMeasuredHeight());
            mHeader.onRefresh();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        } else {
            mHeader.onComplete();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0);
                    mHeader.onReset();
                }
            }, mCompleteDelay + mToDefaultDuration);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int heightSpec = child == mHeader ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightMeasureSpec;
            measureChild(child, widthMeasureSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTarget != null) {
            mTarget.layout(0, mOffset, mTarget.getMeasuredWidth(), mOffset + mTarget.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.layout(0, mOffset - mHeader.getMeasuredHeight(), mHeader.getMeasuredWidth(), mOffset);
        }
    }

    private void scrollTo(int offset) {
        mOffset = Math.max(0, offset);
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mRefreshEnabled || mRefreshing || mHeader == null || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && !mTarget.canScrollVertically(-1)) {
                    mDragging = true;
                    mLastY = ev.getY();
                    mHeader.onPrepare();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int delta = (int) ((ev.getY() - mLastY) / 2);
                scrollTo(mOffset + delta);
                mLastY += delta * 2;
                mHeader.onMove(mOffset, false, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mHeader.onRelease();
                if (mOffset >= mHeader.getMeasuredHeight()) {
                    setRefreshing(true);
                } else {
                    scrollTo(0);
                    mHeader.onReset();
                }
                return true;
        }
        return true;
    }
}
