/*
 * Draws a header view over the list's own children without making it a child. setHeaderView only
 * stores the view; configureHeaderView decides whether it shows, fills it through the adapter's
 * HeaderAdapter, and measures and places it.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;

/** An expandable list whose top group's header stays pinned over the list while its children scroll by. */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    /** Fills the pinned header with a group's title. */
    public interface HeaderAdapter {
        void configureHeader(View header, int groupPosition);
    }

    private View mHeaderView;
    private boolean mHeaderVisible;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public void setHeaderView(View header) {
        mHeaderView = header;
        requestLayout();
    }

    public void configureHeaderView(int groupPosition, int childPosition) {
        // The header shows only when one is set, the group index is inside the adapter's range and
        // the adapter implements HeaderAdapter.
        mHeaderVisible = mHeaderView != null && groupPosition >= 0 && getExpandableListAdapter() instanceof HeaderAdapter
                && groupPosition < getExpandableListAdapter().getGroupCount();
        if (mHeaderVisible) {
            ((HeaderAdapter) getExpandableListAdapter()).configureHeader(mHeaderView, groupPosition);
            // The header gets the full list width and its own natural height, then is laid out at
            // the top edge with that height.
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw, so the header covers the rows beneath it.
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
