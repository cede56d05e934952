/*
 * Feeds a FlowLayout tag list from a private LinkedList of history keywords, inflating one
 * TextView per keyword. Selecting a tag calls ItemClickListener with that keyword. The list given
 * to the constructor goes only to the TagAdapter superclass; count and items both come from
 * mDataSet, which setDataSet refills from a SearchHistoryModel.
 */
package com.daltedex.module_callershow.search.history;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.LinkedList;
import java.util.List;

public class SearchHistoryAdapter extends TagAdapter<String> {
    private static final String TAG = StringDecoder.decode("");
    private List<String> mDataSet;

    interface ItemClickListener {
        void onClick(String kw);
    }

    private ItemClickListener mItemClickListener;

    public SearchHistoryAdapter(List<String> datas) {
        super(datas);
        mDataSet = new LinkedList<>();
    }

    /**
     * Clears first, so a null model leaves the list empty; otherwise the model's entries are
     * copied in order. notifyDataChanged then signals the change to the tag layout.
     */
    void setDataSet(@Nullable SearchHistoryModel items) {
        mDataSet.clear();
        if (items != null) {
            TLog.i(TAG, StringDecoder.decode("") + items.getList().size());
            mDataSet.addAll(items.getList());
        }
        notifyDataChanged();
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public String getItem(int position) {
        return mDataSet.get(position);
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Passes the selected position's keyword to the listener; with no listener set, only the log
     * entry is written.
     */
    @Override
    public void onSelected(int position, View view) {
        super.onSelected(position, view);
        TLog.i(TAG, StringDecoder.decode(""), position, view);
        if (mItemClickListener != null) mItemClickListener.onClick(getItem(position));
    }

    /**
     * Inflated with attachToRoot false, so the FlowLayout adds the returned view itself.
     */
    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_item_search_history2, parent, false);
        tv.setText(s);
        return tv;
    }

}
