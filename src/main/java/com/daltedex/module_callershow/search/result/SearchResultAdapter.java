/*
 * Adapter over a list of shows plus one trailing footer row, whose kind shows whether the server
 * reported a next page. setDatas replaces the list and appendDatas extends it; both record hasNext
 * and rebind every row. The two-per-row layout comes from the host's GridLayoutManager. A tap on a
 * card reports the show id and its position.
 */
package com.daltedex.module_callershow.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/** The shows found, two a row, with a last row that tells whether more follow. */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_SHOW is the only type bound with data. The tag activity's span lookup compares against
     * the literal 1, so it relies on this value.
     */
    static final int TYPE_SHOW = 1;
    static final int TYPE_LOADING_MORE = 3;
    static final int TYPE_NO_MORE = 4;

    public interface OnResultListener {
        void onResultClick(int showId, int position);
    }

    private final Context mContext;
    private final List<ShowListModel.Data> mDatas = new ArrayList<>();
    private boolean mHasMore;
    private OnResultListener mOnResultListener;

    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    public void setOnResultListener(OnResultListener listener) {
        mOnResultListener = listener;
    }

    public void setDatas(List<ShowListModel.Data> datas, int hasNext) {
        mDatas.clear();
        // Clearing first lets appendDatas do both the refill and the hasNext update.
        appendDatas(datas, hasNext);
    }

    public void appendDatas(List<ShowListModel.Data> datas, int hasNext) {
        mDatas.addAll(datas);
        // ResponseUtil turns the raw hasNext number into a flag, and the footer follows it after
        // notifyDataSetChanged.
        mHasMore = ResponseUtil.hasNextPage(hasNext);
        notifyDataSetChanged();
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    @Override
    public int getItemCount() {
        // An empty list has no footer either, so nothing is shown. Otherwise there is one extra
        // row, e.g. 5 shows give 6 items with the footer at index 5.
        return mDatas.isEmpty() ? 0 : mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mDatas.size()) {
            return TYPE_SHOW;
        }
        // Only the last position gets here: loading footer while more pages exist, end-of-list row
        // otherwise.
        return mHasMore ? TYPE_LOADING_MORE : TYPE_NO_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_SHOW) {
            return new ShowVH(inflater.inflate(R.layout.cs_item_show_list_card, parent, false));
        }
        // Footer rows carry no data, so a plain ViewHolder is enough.
        int layout = viewType == TYPE_LOADING_MORE ? R.layout.cs_item_show_list_footer : R.layout.cs_item_show_list_no_more;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders need no binding.
        if (!(holder instanceof ShowVH)) {
            return;
        }
        final ShowListModel.Data data = mDatas.get(position);
        ShowVH vh = (ShowVH) holder;
        vh.tvName.setText(data.title);
        vh.tvLikeCount.setText(TextUtil.number2text(data.likeCount));
        // Glide shows the placeholder while loading, caches the source image on disk and
        // center-crops it into the preview.
        Glide.with(mContext).load(data.imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.cs_shape_show_list_placeholder).centerCrop().into(vh.ivPreview);
        // The click uses the data and position captured at bind time. Every list change goes
        // through notifyDataSetChanged, which rebinds the rows.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnResultListener != null) {
                    mOnResultListener.onResultClick(data.showId, position);
                }
            }
        });
    }

    /**
     * Keeps the card's three views so binding doesn't search the view tree each time.
     */
    private static class ShowVH extends RecyclerView.ViewHolder {
        final ImageView ivPreview;
        final TextView tvName;
        final TextView tvLikeCount;

        ShowVH(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.cs_iv_show_list_preview);
            tvName = itemView.findViewById(R.id.cs_tv_show_list_name);
            tvLikeCount = itemView.findViewById(R.id.cs_tv_like_count);
        }
    }
}
