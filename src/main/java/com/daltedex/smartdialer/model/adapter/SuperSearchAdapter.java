/*
 * Feeds a PinnedHeaderExpandableListView from two parallel lists: mHeaders holds each group's
 * title, and mGroups holds the ISearchResult rows at the same index. The group count comes from
 * mHeaders, so the two lists must stay the same length. The pinned header is refreshed through
 * configureHeader, which remembers the last group it drew. Each row is a two-line system item
 * whose click hides the search field's keyboard and calls the result's onClick.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.model.provider.ISearchResult;
import com.daltedex.smartdialer.widget.PinnedHeaderExpandableListView;
import com.hunting.matrix_callershow.R;

import java.util.ArrayList;
import java.util.List;

/** The search results, one group under each header; a tap on a row closes the keyboard and opens the row. */
public class SuperSearchAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    private final Context mContext;
    private final EditText mSearchText;
    private final List<ArrayList<ISearchResult>> mGroups = new ArrayList<>();
    private final List<String> mHeaders = new ArrayList<>();
    /**
     * -1 means no header text has been drawn yet, so the next configureHeader always sets it;
     * clearLastGroupPosition restores this value.
     */
    private int mLastGroupPosition = -1;

    public SuperSearchAdapter(Context context, EditText searchText) {
        mContext = context;
        mSearchText = searchText;
    }

    public void clearAllInfo() {
        mGroups.clear();
        mHeaders.clear();
        // Notifying makes the list redraw with zero groups.
        notifyDataSetChanged();
    }

    public void setLocalResult(ArrayList<ArrayList<ISearchResult>> lists, List<String> headers, boolean keepPosition) {
        // The caller's lists are copied into the adapter's own lists, so later changes to the
        // outer lists do not reach the adapter; the inner row lists are shared.
        mGroups.clear();
        mGroups.addAll(lists);
        mHeaders.clear();
        mHeaders.addAll(headers);
    }

    public void clearLastGroupPosition() {
        mLastGroupPosition = -1;
    }

    @Override
    public void configureHeader(View header, int groupPosition) {
        // Skips the text update when the same group is pinned again; e.g. while scrolling inside
        // group 2, setText runs once. After the data changes, clearLastGroupPosition forces the
        // text to be set again, because the same position may now have a new title.
        if (groupPosition != mLastGroupPosition) {
            mLastGroupPosition = groupPosition;
            ((TextView) header.findViewById(R.id.super_search_group_title)).setText(mHeaders.get(groupPosition));
        }
    }

    @Override
    public int getGroupCount() {
        return mHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public ISearchResult getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false, so the list does not rely on ids
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only its title is set again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.listitem_super_search_group, parent, false);
        ((TextView) view.findViewById(R.id.super_search_group_title)).setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        final ISearchResult result = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(result.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(result.getSubTitle());
        // Each bind sets a new listener that replaces the old one, so a recycled row always opens
        // the result it now shows.
        view.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The search field's window token names the window whose keyboard is hidden; flag 0
            // hides it however it was shown.
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            result.onClick(mContext);
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
