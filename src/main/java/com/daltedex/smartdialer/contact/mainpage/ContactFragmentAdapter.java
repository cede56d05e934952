/*
 * Makes the pager's pages and remembers each ContactBaseFragment as the pager creates it. Data
 * changes, tab hiding and page swipes are relayed to the remembered pages that have a view.
 */
package com.daltedex.smartdialer.contact.mainpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the contacts tab: all contacts, then by location, by company and by group (the last
 * only when the phone has visible groups). Only the "all" page is in this app; the others stay blank.
 */
public class ContactFragmentAdapter extends FragmentPagerAdapter {
    public static final int FRAGMENT_COUNT = 4;
    private final List<ContactBaseFragment> mPages = new ArrayList<>();
    /**
     * Starts at all four pages; setCount(3) drops the last one.
     */
    private int mCount = FRAGMENT_COUNT;
    private int mSelected;

    public ContactFragmentAdapter(FragmentManager fm, int selected) {
        super(fm);
        mSelected = selected;
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Only page 0 is a ContactBaseFragment, so only it ever reaches mPages.
        return position == 0 ? new ContactFragmentAll() : new Fragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        // The contains check stops a page from being added twice when the pager instantiates it
        // again.
        if (page instanceof ContactBaseFragment && !mPages.contains(page)) {
            mPages.add((ContactBaseFragment) page);
        }
        return page;
    }

    public void onDataChanged() {
        for (ContactBaseFragment page : mPages) {
            if (page.mView != null) {
                page.onDataChanged();
            }
        }
    }

    public void onTabInvisible() {
        for (ContactBaseFragment page : mPages) {
            if (page.mView != null) {
                page.onTabInvisible();
            }
        }
    }

    /** The page left the screen: its pop-ups close. */
    public void onPageSelected(int position) {
        for (ContactBaseFragment page : mPages) {
            // When the position changes, every remembered page with a view slides out, not only
            // the one being left. Reselecting the current page does nothing.
            if (page.mView != null && mSelected != position) {
                page.onSlideOut();
            }
        }
        // Updated after the loop so the comparison uses the previous selection.
        mSelected = position;
    }
}
