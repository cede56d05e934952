/*
 * Holds a growing list of shows, added page by page through update or replaced through
 * updateAndClear, plus a set of checked showIds used only in delete mode. Row positions map
 * one-to-one onto mData, and one extra last row is the footer, whose type and text depend on
 * mNoMore. Checks are kept by showId rather than by position, so they survive rebinding and are
 * matched against mData when deleteSelelctItems runs. The host hears the checked count through
 * IMyCallerShowList, and the adapter reads the current page through ShowListCallback.
 */
package com.daltedex.module_callershow.mycallershow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.showlist.ShowListCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's own shows in a grid, then one row that says whether more pages follow. In delete mode a tap
 * checks a show instead of opening it.
 */
public class MyShowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three view types are a show cell, the footer while more pages may follow, and the footer
     * once none do.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NO_MORE = 2;

    private final Context mContext;
    /**
     * Passed unchanged to ShowDetailActivity when a show is opened.
     */
    private final int mType;
    private final List<ShowListModel.Data> mData = new ArrayList<>();
    /**
     * Holds the showIds of the checked shows. It is emptied on a new list, on a change of mode and
     * after a delete.
     */
    private final Set<Integer> mChecked = new HashSet<>();
    private boolean mNoMore;
    private boolean mDeleteMode;
    private ShowListCallback mCallback;
    private MyCallerShowActivity.IMyCallerShowList mCheckListener;

    public MyShowListAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    public void setCallback(ShowListCallback callback) {
        mCallback = callback;
    }

    public void setDeleteModeItemCheck(MyCallerShowActivity.IMyCallerShowList listener) {
        mCheckListener = listener;
    }

    public void updateAndClear(List<ShowListModel.Data> list) {
        mData.clear();
        // Checks are dropped along with the old data, so none point at shows that are no longer
        // listed.
        mChecked.clear();
        update(list);
    }

    public void update(List<ShowListModel.Data> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setNoMoreData(boolean noMore) {
        mNoMore = noMore;
        notifyDataSetChanged();
    }

    public void changeItemLikeCount(int showId, boolean stillMarked) {
        for (ShowListModel.Data data : mData) {
            if (data.showId == showId) {
                // Only the first show with that id changes, by one up when stillMarked is true and
                // by one down otherwise.
                data.likeCount += stillMarked ? 1 : -1;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void updateDeleteMode(boolean deleteMode) {
        mDeleteMode = deleteMode;
        mChecked.clear();
        notifyDataSetChanged();
    }

    /** Takes the checked shows out of the list and gives back their positions. */
    public List<Integer> deleteSelelctItems() {
        List<Integer> positions = new ArrayList<>();
        // Walking from the end means mData.remove(i) shifts only rows already visited. For
        // example, showIds [5, 7, 9] with 5 and 9 checked give positions [2, 0] and leave [7].
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mChecked.contains(mData.get(i).showId)) {
                positions.add(i);
                mData.remove(i);
            }
        }
        mChecked.clear();
        notifyDataSetChanged();
        return positions;
    }

    @Override
    public int getItemCount() {
        // One more than the number of shows, for the footer, so an empty list still has one row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mData.size()) {
            return TYPE_NORMAL;
        }
        return mNoMore ? TYPE_NO_MORE : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_NORMAL) {
            return new ItemVH(inflater.inflate(R.layout.cs_item_my_show, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cs_item_my_show_footer, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemVH)) {
            TextView hint = (TextView) holder.itemView;
            // The footer hides only when there is no more data and the callback reports page 1, so
            // a list that fits on one page ends without a "no more" line. With no callback set,
            // the footer always shows.
            boolean firstPage = mCallback != null && mCallback.getCurrPage() == 1;
            hint.setText(mNoMore ? R.string.cs_my_show_no_more : R.string.cs_my_show_loading);
            hint.setVisibility(mNoMore && firstPage ? View.GONE : View.VISIBLE);
            return;
        }
        final ShowListModel.Data data = mData.get(position);
        final ItemVH vh = (ItemVH) holder;
        vh.title.setText(data.title);
        Glide.with(mContext).load(data.imgUrl).into(vh.preview);
        vh.check.setVisibility(mDeleteMode ? View.VISIBLE : View.GONE);
        vh.check.setChecked(mChecked.contains(data.showId));
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDeleteMode) {
                    ShowDetailActivity.start(mContext, data.showId, SourceManagerFactory.CAT_ID_SELF, mType);
                    return;
                }
                // remove returns false when the id was not checked, so these lines toggle the
                // check.
                if (!mChecked.remove(data.showId)) {
                    mChecked.add(data.showId);
                }
                vh.check.setChecked(mChecked.contains(data.showId));
                if (mCheckListener != null) {
                    // The listener hears the new total after every toggle.
                    mCheckListener.onCheckedCountChanged(mChecked.size());
                }
            }
        });
    }

    private static class ItemVH extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;
        final CheckBox check;

        ItemVH(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.cs_iv_show_list_preview);
            title = (TextView) itemView.findViewById(R.id.cs_tv_show_list_name);
            check = (CheckBox) itemView.findViewById(R.id.cs_my_show_check);
        }
    }
}
