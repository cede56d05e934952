/*
 * Draws a divider line under each contact row of the contact list, but not under header rows.
 * getItemOffsets leaves the offsets at zero and only tags each child view with whether its adapter
 * type is 2; onDrawOver later reads that tag to decide which rows get a line.
 */
package com.daltedex.module_callershow.showdetail.contactselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class ContactDivider extends RecyclerView.ItemDecoration {
    /**
     * Drawable whose intrinsic height sets the divider's thickness.
     */
    private Drawable mDivider;

    private static final String TAG = StringDecoder.decode("");

    public ContactDivider(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.cs_contact_item_dividor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // The tag stores a Boolean so that onDrawOver, which only sees child views, can tell
        // contact rows from headers; outRect is not changed, so rows get no extra space.
        int postion = parent.getChildAdapterPosition(view);
        int adapterType = parent.getAdapter().getItemViewType(postion);
        if (adapterType == 2) {
            view.setTag(true);
        } else {
            view.setTag(false);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The line is inset 16 dp from each padded edge: a 1080 px wide list with no padding at 3x
        // density spans x 48 to 1032.
        int left = parent.getPaddingLeft() + DimentionUtil.dp2px(16);
        int right = parent.getWidth() - parent.getPaddingRight() - DimentionUtil.dp2px(16);

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i ++) {
            final View childView = parent.getChildAt(i);

            // A view not yet tagged by getItemOffsets yields null and is skipped like a header.
            final Boolean isContact = (Boolean) childView.getTag();
            // 非联系人 header 不需要画线
            if (isContact == null
                    || !isContact) {
                continue;
            }
            drawDivider(c, childView, left, right);
        }

    }

    private void drawDivider(Canvas c, View childView, int left, int right) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView .getLayoutParams();
        // The divider starts just below the child's bottom margin and is drawn over whatever lies
        // there, since no offset reserves space for it.
        final int top = childView.getBottom() + params.bottomMargin;
        final int bottom = top + mDivider.getIntrinsicHeight();
        TLog.i(TAG,StringDecoder.decode(""), top, bottom);
        TLog.i(TAG, StringDecoder.decode(""), left, right);
        mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
        mDivider.invalidateSelf();
    }

}
