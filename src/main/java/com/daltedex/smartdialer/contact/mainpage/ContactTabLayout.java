/*
 * Wires each child view to the pager page with its index and keeps the children's selected state
 * following the pager.
 */
package com.daltedex.smartdialer.contact.mainpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row of page titles over the contacts pager: a tap opens its page, the open page's title is selected. */
public class ContactTabLayout extends LinearLayout {
    public ContactTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Child i opens page i, so the children must be in page order.
        for (int i = 0; i < getChildCount(); i++) {
            final int page = i;
            getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(page));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The listener fires only on changes, so the current page is selected once here.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position with no child leaves every child unselected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
