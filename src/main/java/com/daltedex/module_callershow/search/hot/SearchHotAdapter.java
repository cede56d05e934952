/*
 * Feeds a flow layout from its own word list, inflating one TextView per word, and passes a tapped
 * tag's word to the ItemClickListener. The list given to the constructor goes only to TagAdapter.
 * getCount and getItem read mDataSet alone, so tags appear only after setDataSet.
 */
package com.daltedex.module_callershow.search.hot;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

/** Hot search words as tags; a tap hands the word to the listener. */
public class SearchHotAdapter extends TagAdapter<String> {
    public interface ItemClickListener {
        void onClick(String data);
    }

    private final List<String> mDataSet = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public SearchHotAdapter(List<String> datas) {
        super(datas);
    }

    public void setDataSet(List<String> dataSet) {
        // Copies the words, so later changes to the caller's list show only after another
        // setDataSet. notifyDataChanged makes the layout rebuild its tags.
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        notifyDataChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public String getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public void onSelected(int position, View view) {
        super.onSelected(position, view);
        // With no listener set, a tap gets only the base class handling.
        if (mItemClickListener != null) {
            mItemClickListener.onClick(getItem(position));
        }
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_item_search_history2, parent, false);
        tv.setText(s);
        return tv;
    }
}
