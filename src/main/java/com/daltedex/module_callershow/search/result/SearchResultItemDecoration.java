/*
 * Gives grid cells spacing by span index: outer edges get twice the space and inner edges once.
 * Two neighbours together then leave the same gap as the screen edges. Rows that span every column
 * get no offsets.
 */
package com.daltedex.module_callershow.search.result;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_callershow.util.DimentionUtil;

/** Even gaps between the cells of the result grid. */
public class SearchResultItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mSpanCount;

    public SearchResultItemDecoration(Context context, int spanCount) {
        // 4dp in pixels, from DimentionUtil; one column gap is two of these.
        mSpace = DimentionUtil.dp2px(4);
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Rows spanning all columns, such as the adapter's footer, keep zero offsets.
        if (lp.getSpanSize() == mSpanCount) {
            return;
        }
        // With 2 spans, the left cell gets left 8dp and right 4dp, and the right cell left 4dp and
        // right 8dp, so the middle gap is 8dp like the edges.
        outRect.left = lp.getSpanIndex() == 0 ? mSpace * 2 : mSpace;
        outRect.right = lp.getSpanIndex() == mSpanCount - 1 ? mSpace * 2 : mSpace;
        outRect.bottom = mSpace * 2;
    }
}
