/*
 * Holds its own copy of the tab list and one selected item. Each row's colours and icon depend on
 * whether its item equals that selection. A tap goes through setSelectItem, which redraws every
 * row and then tells the listener. The selection is kept by item, not by position, so
 * getSelectPosition recomputes the index every time it is asked.
 */
package com.daltedex.module_callershow.widget.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.TabItem;

import java.util.ArrayList;
import java.util.List;

/** The category tabs, each an icon over its title; the selected one shows its own icon and colour. */
public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.TabViewHolder> {

    /**
     * clickFirstItem is passed on unchanged from setSelectItem; taps on a row always pass false.
     */
    public interface OnTabItemSelectListener {
        void onTabItemSelect(TabItem tabItem, boolean clickFirstItem);

        void onMoreItemClick();
    }

    /**
     * The adapter owns this list: setTabItems clears it and copies the given items in, so later
     * changes to the caller's list do not show here.
     */
    private final List<TabItem> mTabItems = new ArrayList<>();
    private TabItem mSelectItem;
    private OnTabItemSelectListener mOnTabItemSelectListener;

    public void setOnTabItemSelectListener(OnTabItemSelectListener listener) {
        mOnTabItemSelectListener = listener;
    }

    public void setTabItems(List<TabItem> tabItems) {
        mTabItems.clear();
        mTabItems.addAll(tabItems);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, which CategoryView searches when it selects by name or by
     * id.
     */
    public List<TabItem> getTabItems() {
        return mTabItems;
    }

    /**
     * indexOf compares with equals, so this is -1 when nothing is selected or when the selected
     * item is no longer in the list, for example after setTabItems with new items.
     */
    public int getSelectPosition() {
        return mTabItems.indexOf(mSelectItem);
    }

    public void setSelectItem(TabItem item, boolean clickFirstItem) {
        mSelectItem = item;
        // Redraws every row, because both the newly selected row and the old one change look and
        // the old position is not kept.
        notifyDataSetChanged();
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onTabItemSelect(item, clickFirstItem);
        }
    }

    @Override
    public int getItemCount() {
        return mTabItems.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_item_tab_normal_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        final TabItem tabItem = mTabItems.get(position);
        // equals against a null selection is false, so with nothing selected every row draws its
        // normal title colour and icon.
        boolean selected = tabItem.equals(mSelectItem);
        holder.mHintTv.setText(tabItem.getTitle());
        holder.mHintTv.setTextColor(selected ? tabItem.getSelectTitleColor() : tabItem.getNormalTitleColor());
        holder.mIconIv.setImageResource(selected ? tabItem.getIconSelect() : tabItem.getIconNormal());
        // The click listener is set again on every bind because holders are recycled across
        // positions; it captures this row's item, not the position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectItem(tabItem, false);
            }
        });
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final ImageView mIconIv;
        final TextView mHintTv;

        TabViewHolder(View itemView) {
            super(itemView);
            mHintTv = itemView.findViewById(R.id.hint_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);
        }
    }
}
