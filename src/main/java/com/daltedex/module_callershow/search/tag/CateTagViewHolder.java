/*
 * Renders one tag section of the list: a title, a check-more control and a horizontal strip of the
 * shows under that tag. bind sets the title and wires both the title and the check-more view to
 * record a stat event and then open TagInfoActivity with the tag's title and id. Each bind also
 * gives the inner RecyclerView a new Adapter and a horizontal LinearLayoutManager. The nested
 * Adapter copies the tag's ShowItem list and sizes each cell to a third of the remaining screen
 * width. A tapped show opens ShowDetailActivity with a source manager built from the tag id and
 * name.
 */
package com.daltedex.module_callershow.search.tag;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.model.datasource.SourceManagerContract;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.search.tag.taginfo.TagInfoActivity;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.TextUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateTagViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = StringDecoder.decode("");

    /**
     * Taken from the item view in the constructor; used to start activities and to build the
     * layout manager.
     */
    private Context mContext;

    private TextView mCheckMoreWrapper;
    private TextView mTitleTv;

    private RecyclerView rvTagList;

    // The decoration is added only once so rebinding does not stack offsets
    private boolean mItemDecorationAdded;

    CateTagViewHolder(View itemView) {
        super(itemView);
        mTitleTv = itemView.findViewById(R.id.title_tv);
        mCheckMoreWrapper = itemView.findViewById(R.id.check_more_wrapper);
        mContext = itemView.getContext();
        rvTagList = itemView.findViewById(R.id.rv_tag_list);
    }

    /**
     * Runs on every rebind of a recycled holder, so each step replaces what the previous tag left
     * behind instead of adding to it; the item decoration is the only exception, and it is guarded
     * below.
     */
    public void bind(final TagItemModel tagItemModel) {
        mTitleTv.setText(tagItemModel.getTitle());
        mTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckMoreWrapper.performClick();
            }
        });

        // One listener instance serves both the check-more view and the title, so a tap on either
        // records the same stat map (tag id and title under decoded keys) before opening the tag's
        // info screen.
        View.OnClickListener checkMoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> stat = new HashMap<>();
                stat.put(StringDecoder.decode(""), tagItemModel.getId());
                stat.put(StringDecoder.decode(""), tagItemModel.getTitle());
                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), stat);
                TagInfoActivity.start(mContext, tagItemModel.getTitle(), tagItemModel.getId());
            }
        };
        mCheckMoreWrapper.setOnClickListener(checkMoreListener);
        // This replaces the listener set on the title a few lines above, so a title tap now runs
        // the shared listener directly.
        mTitleTv.setOnClickListener(checkMoreListener);

        List<ShowItem> showItems = tagItemModel.getShowItems();
        // A new Adapter per bind drops the previous tag's shows. The adapter copies the list, so
        // later changes to the model's list do not reach the strip, and a null list would fail
        // inside ArrayList.addAll.
        rvTagList.setAdapter(new Adapter(showItems, tagItemModel.getId(), tagItemModel.getTitle()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvTagList.setLayoutManager(linearLayoutManager);
        // Returning here skips only the decoration; the adapter and layout manager for this tag
        // are already in place.
        if (mItemDecorationAdded) {
            return;
        }
        mItemDecorationAdded = true;
        rvTagList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Only the cell at layout position 1, the second one, gets 16 dp on each side, and
                // every other cell gets zero offsets; with three shows, the gaps fall on either
                // side of the middle cell.
                if (layoutParams.getViewLayoutPosition() == 1) {
                    outRect.left = DimentionUtil.dp2px(16);
                    outRect.right = DimentionUtil.dp2px(16);
                }
            }
        });
    }

    /**
     * Holds the cover image, like count and name views of one show cell in the strip.
     */
    private static class VH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvLikeCount;
        private ImageView img;

        VH(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_img);
            tvLikeCount = itemView.findViewById(R.id.cs_tv_like_count);
            tvName = itemView.findViewById(R.id.cs_tv_show_list_name);
        }
    }

    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter's own copy of the shows, filled once in the constructor; nothing in this
         * code changes it afterwards.
         */
        List<ShowItem> mList = new ArrayList<>();
        private final int tagId;
        String tagName;

        Adapter(List<ShowItem> showItemList, int id, String name) {
            this.tagName = name;
            this.tagId = id;
            mList.addAll(showItemList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_item_search_tag_list, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VH) {
                final VH vh = (VH) holder;
                // The width is set on every bind: the screen width minus 56 dp, divided by three.
                // For example, if dp2px(56) gave 168 on a 1080-pixel screen, each cell would be
                // (1080 - 168) / 3 = 304 pixels wide, so three cells fit across.
                ViewGroup.LayoutParams layoutParams = vh.itemView.getLayoutParams();
                int screenWidth = DimentionUtil.getScreenWidth(vh.itemView.getContext());
                int dimens_180 = DimentionUtil.dp2px(56);
                layoutParams.width = (screenWidth - dimens_180) / 3;
                final ShowItem showItem = mList.get(position);
                vh.tvLikeCount.setText(TextUtil.number2text(showItem.getLikeCount()));
                vh.tvName.setText(showItem.getTitle());

                // Glide loads the cover as a bitmap cropped to fill the view and caches the source
                // download on disk. The placeholder shape shows until the image is ready, and
                // dontAnimate lets a recycled cell swap images without a transition.
                Glide.with(vh.img.getContext())
                        .load(showItem.getCoverUrl())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.cs_shape_show_list_placeholder)
                        .dontAnimate()
                        .into(vh.img);

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source manager is built from this strip's tag, so the detail screen
                        // receives the tag id and name along with the show id and TYPE_TAG.
                        SourceManagerContract sourceManagerContract=SourceManagerFactory.getManagerContract(tagId, tagName);
                        ShowDetailActivity.start(vh.img.getContext(), showItem.getShowId(), -1, SourceManagerFactory.TYPE_TAG,sourceManagerContract);
                        // Two stat calls follow the navigation: a StatRecorder record with the
                        // show id, and a NewStatRecorder event that carries the tag id, tag name
                        // and show id.
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), showItem.getShowId());


                        Map<String, Object> stat = new HashMap<>();
                        stat.put(StringDecoder.decode(""), tagId);
                        stat.put(StringDecoder.decode(""), tagName);
                        stat.put(StringDecoder.decode(""), showItem.getShowId());
                        NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), stat);
                    }
                });
            }
        }
    }

}
