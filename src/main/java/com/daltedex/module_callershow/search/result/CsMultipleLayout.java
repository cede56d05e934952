/*
 * Switches a FrameLayout between its own children and an empty page by setting each child's
 * visibility. The empty page is inflated on the first showEmpty, added once and reused. Its retry
 * button calls whichever listener is set at the time of the click.
 */
package com.daltedex.module_callershow.search.result;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.module_callershow.R;

/** Shows its content, or in its place the empty page whose button retries. */
public class CsMultipleLayout extends FrameLayout {
    private View mEmptyView;
    private View.OnClickListener mOnRetryClickListener;

    public CsMultipleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    public void showContent() {
        // Before any showEmpty, mEmptyView is null, so every child is made visible.
        setChildrenVisible(true);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            // Inflated without attaching, so the addView below adds it exactly once, under the
            // null check.
            mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.cs_layout_multiple_empty, this, false);
            mEmptyView.findViewById(R.id.cs_btn_empty_retry).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRetryClickListener != null) {
                        mOnRetryClickListener.onClick(v);
                    }
                }
            });
            addView(mEmptyView);
        }
        setChildrenVisible(false);
    }

    private void setChildrenVisible(boolean contentVisible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child is visible when its role matches the mode: the empty page only when
            // contentVisible is false, and every other child only when it is true.
            child.setVisibility((child == mEmptyView) != contentVisible ? VISIBLE : GONE);
        }
    }
}
