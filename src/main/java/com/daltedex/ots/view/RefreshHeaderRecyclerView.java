/*
 * Implements pull-to-refresh by resizing a header TextView that the list owns. setAdapter passes
 * that view to adapters implementing IHeaderAdapter. onTouchEvent grows or shrinks the header from
 * vertical drag deltas, and on release it either collapses the header or enters the refreshing
 * state. mRefreshing blocks further dragging until refreshComplete collapses the header, so the
 * host must call refreshComplete after each onRefresh.
 */
package com.daltedex.ots.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.daltedex.dialer.base.baseutil.DimentionUtil;

/**
 * A list that refreshes when pulled down at its top: the header (the adapter's first item) grows
 * with the pull, and a release past its full height calls the listener until refreshComplete.
 */
public class RefreshHeaderRecyclerView extends RecyclerView {
    private final TextView mHeaderView;
    /**
     * The pull height that triggers a refresh, which is also the height held while refreshing. It
     * is 48dp, converted to pixels at construction.
     */
    private final int mRefreshHeight = DimentionUtil.dp2px(48);
    private OnRefreshListener mListener;
    /**
     * Raw Y of the previous touch event; each move's delta is measured from it.
     */
    private float mLastY;
    private boolean mRefreshing;

    public RefreshHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        // Height 0 keeps the header in the list but invisible. The params must exist before any
        // touch because setHeaderHeight mutates them in place, and they are RecyclerView params
        // because an adapter shows the header as an item.
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The header is handed over before super.setAdapter, so the adapter already has it when
        // the list first binds. Other adapters simply show no header.
        if (adapter instanceof IHeaderAdapter) {
            ((IHeaderAdapter) adapter).setRefreshHeader(new IRefreshHeader() {
                @Override
                public View getHeaderView() {
                    return mHeaderView;
                }
            });
        }
        super.setAdapter(adapter);
    }

    public void refreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta since the last event, halved below for resistance: a 100 px drag grows the
                // header by 50 px.
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                int height = mHeaderView.getLayoutParams().height;
                // The drag is captured only when not refreshing, when the list is at its top, and
                // when the finger moves down or the header is already open. An upward drag on an
                // open header therefore shrinks it before the list scrolls.
                if (!mRefreshing && !canScrollVertically(-1) && (dy > 0 || height > 0)) {
                    // Clamped at 0 so an upward drag can't produce a negative height. Returning
                    // true skips super, so the list does not scroll at the same time.
                    setHeaderHeight(Math.max(0, (int) (height + dy / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example with a threshold of 72 px: a release at 80 px snaps to 72 px and
                // refreshes, while a release at 50 px collapses to 0.
                if (!mRefreshing && mHeaderView.getLayoutParams().height >= mRefreshHeight) {
                    // Set before the listener runs, so a refreshComplete called from inside
                    // onRefresh still resets the height and the label.
                    mRefreshing = true;
                    setHeaderHeight(mRefreshHeight);
                    mHeaderView.setText("正在刷新");
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        // DOWN, UP, CANCEL and moves that were not captured still reach RecyclerView, so normal
        // scrolling and flinging keep working.
        return super.onTouchEvent(e);
    }

    private void setHeaderHeight(int height) {
        // Every collapse restores the idle label; this is the only place the refreshing label is
        // cleared.
        if (height == 0) {
            mHeaderView.setText("下拉刷新");
        }
        mHeaderView.getLayoutParams().height = height;
        // Because the params are changed in place, requestLayout is needed for the list to measure
        // the item at its new height.
        mHeaderView.requestLayout();
    }
}
