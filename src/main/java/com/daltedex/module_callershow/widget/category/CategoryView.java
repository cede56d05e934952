/*
 * Wraps a horizontal RecyclerView around a CategoryTabAdapter. bindData turns category models into
 * tab items, hands the selection listener to the adapter and selects a default tab. The state
 * listener then hears STATE_SHOWN on a later turn of the main loop. Every selection goes through
 * select, which updates the adapter (and so notifies the listener) and then jumps the list to the
 * selected index. Only horizontal scrolls of the bar reach onScrollChanged.
 */
package com.daltedex.module_callershow.widget.category;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling bar of show categories above the show list. Once bound it reports state 1 (shown),
 * and each scroll of the bar; in intro mode it scrolls to its end to show that more categories follow.
 */
public class CategoryView extends FrameLayout {
    public static final int STATE_SHOWN = 1;

    public interface OnCategoryViewStateListener {
        void onStateChanged(int newState);

        void onScrollChanged();
    }

    private final RecyclerView mTabList;
    private final CategoryTabAdapter mAdapter = new CategoryTabAdapter();
    private OnCategoryViewStateListener mStateListener;

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabList = new RecyclerView(context);
        mTabList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mTabList.setAdapter(mAdapter);
        mTabList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with zero deltas after a layout pass, so the
                // dx check keeps layouts from counting as scrolls.
                if (dx != 0 && mStateListener != null) {
                    mStateListener.onScrollChanged();
                }
            }
        });
        addView(mTabList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the categories and selects the one named defaultCatName, else the first. */
    public void bindData(List<ShowCategoryModel.Data> list, String defaultCatName, CategoryTabAdapter.OnTabItemSelectListener listener) {
        List<TabItem> items = new ArrayList<>();
        for (ShowCategoryModel.Data data : list) {
            items.add(new TabItem(data.catId, data.catName));
        }
        // The listener is set before the tabs and the default selection, so the selection made by
        // jumpTab already reaches it.
        mAdapter.setOnTabItemSelectListener(listener);
        mAdapter.setTabItems(items);
        jumpTab(defaultCatName, false);
        // Posted rather than called directly, so the state listener hears it only after bindData
        // has returned.
        post(new Runnable() {
            @Override
            public void run() {
                if (mStateListener != null) {
                    mStateListener.onStateChanged(STATE_SHOWN);
                }
            }
        });
    }

    public void setOnCategoryViewStateListener(OnCategoryViewStateListener listener) {
        mStateListener = listener;
    }

    public void setInIntroMode(boolean inIntroMode) {
        // Example: with 8 tabs and the third one selected, the target is 7 in intro mode and 2
        // otherwise. With no tabs, 0 - 1 gives -1, and with no selection indexOf gives -1; the
        // check skips both.
        int target = inIntroMode ? mAdapter.getItemCount() - 1 : mAdapter.getSelectPosition();
        if (target >= 0) {
            mTabList.smoothScrollToPosition(target);
        }
    }

    /** Selects the category of that name, else the first one. */
    public void jumpTab(String name, boolean clickFirstItem) {
        List<TabItem> items = mAdapter.getTabItems();
        if (items.isEmpty()) {
            return;
        }
        // Falls back to the first tab when no title matches. TextUtils.equals treats two nulls as
        // equal, so a null name also matches a tab whose title is null.
        TabItem target = items.get(0);
        for (TabItem item : items) {
            if (TextUtils.equals(item.getTitle(), name)) {
                target = item;
                break;
            }
        }
        // clickFirstItem is passed on to the adapter's listener unchanged.
        select(target, clickFirstItem);
    }

    /** Selects the category of that id; an unknown id changes nothing. */
    public void jumpTabById(int catId) {
        // Stops at the first tab with that id; duplicates after it are never reached.
        for (TabItem item : mAdapter.getTabItems()) {
            if (item.getId() == catId) {
                select(item, false);
                return;
            }
        }
    }

    private void select(TabItem item, boolean clickFirstItem) {
        mAdapter.setSelectItem(item, clickFirstItem);
        // The index is recomputed after setSelectItem. The item always comes from the adapter's
        // list, so it is at least 0 here. scrollToPosition jumps without animation.
        mTabList.scrollToPosition(mAdapter.getSelectPosition());
    }
}
