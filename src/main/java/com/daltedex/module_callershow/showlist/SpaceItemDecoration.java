/*
 * Spaces the cards of a two-column grid. With a 4 dp unit, the left card gets 8 dp left and 4 dp
 * right, the right card gets 4 dp left and 8 dp right, and each card gets 8 dp below. The outer
 * edges and the middle gap are therefore all 8 dp. Rows that span more than one column are left
 * alone.
 */
package com.daltedex.module_callershow.showlist;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_callershow.util.DimentionUtil;

/** Even gaps around the cards of the two-column show grid; full-width rows keep none. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace = DimentionUtil.dp2px(4);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast assumes the list uses a GridLayoutManager.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() != 1) {
            return;
        }
        boolean left = lp.getSpanIndex() == 0;
        outRect.left = left ? mSpace * 2 : mSpace;
        outRect.right = left ? mSpace : mSpace * 2;
        outRect.bottom = mSpace * 2;
    }
}
