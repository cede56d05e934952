/*
 * Feeds a vertical list of tag sections, each drawn by CateTagViewHolder, followed by one footer
 * row that shows either a loading state or an end hint. The footer exists only while at least one
 * tag is present, and it always sits at the last position, so tag positions map straight to
 * indices in dataSets. Callers add pages with appendData and switch the footer with setHasMore.
 */
package com.daltedex.module_callershow.search.tag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = StringDecoder.decode("");
    private boolean mHasMore = false;

    public final static int TYPE_TAG_ITEM = 2;
    public final static int TYPE_BOTTOM_HINT = 3;


    public boolean isHasMore() {
        return mHasMore;
    }

    /**
     * Rebinds just the last row, which is the footer whenever the list is not empty.
     */
    public void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
        notifyItemChanged(getItemCount() - 1);
    }

    private List<TagItemModel> dataSets;

    public SearchTagAdapter() {
        dataSets = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer; with no tags nothing is shown, not even the footer.
        return dataSets.size() == 0 ? 0 : dataSets.size() + 1;
    }

    /**
     * Adds to the existing list instead of replacing it, then redraws every row.
     */
    public void setDataSets(List<TagItemModel> datas) {
        dataSets.addAll(datas);
        notifyDataSetChanged();
    }

    public void appendData(List<TagItemModel> datas) {
        int start = dataSets.size();
        // The first page goes through a full refresh because the footer row appears together with
        // the tags. Later pages are inserted at the old size, just before the footer: with 5 tags
        // the footer sits at 5, appending 3 inserts positions 5 to 7, and the footer moves to 8.
        if (start == 0) {
            setDataSets(datas);
        } else {
            dataSets.addAll(datas);
            notifyItemRangeInserted(start, datas.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        switch (viewType) {
            case TYPE_TAG_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.cs_item_discovery_item_layout, parent, false);
                return new CateTagViewHolder(view);
            // Any view type other than TYPE_TAG_ITEM gets the footer layout.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.cs_item_show_list_footer, parent, false);
                return new BottomHintViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CateTagViewHolder) {
            ((CateTagViewHolder) holder).bind(dataSets.get(position));
        } else if (holder instanceof BottomHintViewHolder) {
            ((BottomHintViewHolder) holder).bind(mHasMore);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_BOTTOM_HINT;
        } else {
            return TYPE_TAG_ITEM;
        }
    }

    private class BottomHintViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mLoadingView;
        private TextView mHintTv;

        public BottomHintViewHolder(View itemView) {
            super(itemView);
            mLoadingView = (ProgressBar) itemView.findViewById(R.id.holder_load_more_nearby_progress);
            mHintTv = (TextView) itemView.findViewById(R.id.holder_load_more_nearby_hint);
        }

        /**
         * When more can be loaded, the progress bar shows next to one hint text; otherwise the bar
         * is removed from the layout and a different text is set.
         */
        public void bind(boolean hasMore) {
            if (hasMore) {
                mLoadingView.setVisibility(View.VISIBLE);
                mHintTv.setText(StringDecoder.decode(""));
            } else {
                mLoadingView.setVisibility(View.GONE);
                mHintTv.setText(StringDecoder.decode(""));

            }
        }
    }
}
