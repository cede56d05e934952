/*
 * Renders a feed entry, news or ad, with title, image and subtitle. It sets the background and
 * title color from the item type, the selected flag and mStyle. For items with an ad object,
 * render calls setAdClickEvent. That replaces the row's click listener with one that reports the
 * click under AdLimitControlUtil rules and removes the ad from FeedsListAdapter after a delay, and
 * it records an exposure on each call. The red-packet view keeps the news item's bonus in its tag,
 * which its own click listener reads back.
 */
package com.daltedex.feedsnews.view.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.ui.BaseImageView;
import com.daltedex.dialer.commercial.util.AdLimitControlUtil;
import com.daltedex.feedsad.util.SSPStat;
import com.daltedex.feedsnews.R;
import com.daltedex.feedsnews.base.BaseRecyclerViewAdapter;
import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.feedsnews.util.FeedsConst;
import com.daltedex.feedsnews.view.adapter.FeedsListAdapter;
import com.daltedex.feedsnews.view.widget.FeedsImageView;
import com.daltedex.feedsnews.view.widget.FeedsSubTitleView;

public class ItemBottomPicViewHolder extends BaseViewHolder {
    /**
     * With this style, non-ad rows get a transparent background instead of feeds_item_bg.
     */
    public static final int STYLE_FATE = 1;
    private FeedsImageView mImageView;
    private TextView mTitleView;
    private FeedsSubTitleView mSubTitleView;
    private int mStyle;
    /**
     * Holds a color resource ID, not a color value. render resolves it through Resources.getColor.
     */
    private int mTextColor = R.color.feeds_item_textcolor;
    /**
     * Some layouts may lack this view, so every use is guarded by a null check.
     */
    BaseImageView mRedpacketView;


    public ItemBottomPicViewHolder(View root, RecyclerView.Adapter adapter) {
        super(root, adapter);
    }

    public void setStyle(int style){
        mStyle = style;
    }

    @Override
    public void initView() {
        mImageView = itemView.findViewById(R.id.imageLayout);
        mTitleView = itemView.findViewById(R.id.titleTextView);
        mSubTitleView = itemView.findViewById(R.id.subtitleTextView);
        mRedpacketView = itemView.findViewById(R.id.redpacket);
    }

    @Override
    public void render(Context context, final FeedsItem item) {
        mTitleView.setText(item.getTitle());
        mImageView.init(item, true, true, item.getItemType() == FeedsConst.FEEDS_TYPE.FEEDS_AD);
        mSubTitleView.init(item);
        // Both branches set the color because holders are reused, so a grey title from an earlier
        // selected item would otherwise carry over.
        if (item.isSelected()) {
            mTitleView.setTextColor(context.getResources().getColor(R.color.grey_450));
        } else {
            mTitleView.setTextColor(context.getResources().getColor(getTextColor()));
        }


        // Every branch sets a background, so a reused holder never keeps the ad background from a
        // previous item.
        if (item.getItemType() == FeedsConst.FEEDS_TYPE.FEEDS_AD && item.isBannerAd()){
            itemView.setBackgroundResource(R.drawable.feeds_detail_ad_bg);
        }else {
            if (mStyle == STYLE_FATE) {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                itemView.setBackgroundResource(R.drawable.feeds_item_bg);
            }
        }

        if(mRedpacketView != null){
            // The tag is cleared when no bonus applies, so the red-packet click listener can't
            // send a bonus from the item this holder showed before.
            if(item.getItemType() == FeedsConst.FEEDS_TYPE.FEEDS_NEWS && item.getNewsItem().getRedpacket() != null){
                mRedpacketView.setVisibility(View.VISIBLE);
                mRedpacketView.setTag(item.getNewsItem().getRedpacket());
            }else {
                mRedpacketView.setVisibility(View.GONE);
                mRedpacketView.setTag(null);
            }
        }



        // Only items with a non-null ad object get this. Their click listener replaces the one set
        // in bindClickListener.
        if (item != null && item.getAdItem() != null && item.getAdItem().getAD() != null) {
            setAdClickEvent(item, itemView);
        }
    }

    /**
     * Records the exposure at once on binding, not when the view is actually on screen. The click
     * handling is set up here but runs later.
     */
    public void setAdClickEvent(final FeedsItem item, final View itemView){
        if (item != null && itemView != null){
            if (item != null && item.getAdItem() != null && item.getAdItem().getAD() != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type 5 clicks are reported without limit checks. Other types are
                        // reported only when both the duration check and the count check pass.
                        if (item.getAdItem().getType() == 5) {
                            item.getAdItem().getAD().onClicked(view);
                            SSPStat.getInst().click(item.getAdItem(), item.getTu(), item.getFtu());
                            AdLimitControlUtil.onAdClick(item.getTu(), item.getAdItem().getSspid());
                        } else if (AdLimitControlUtil.canAdClickOverDuration(item.getTu(), item.getAdItem().getSspid()) && AdLimitControlUtil.checkCountLimit(item.getTu(), item.getAdItem().getSspid())) {
                            item.getAdItem().getAD().onClicked(view);
                            SSPStat.getInst().click(item.getAdItem(), item.getTu(), item.getFtu());
                            AdLimitControlUtil.onAdClick(item.getTu(), item.getAdItem().getSspid());
                        }
                        // Removal is scheduled 1000 ms later whichever branch ran, so the ad
                        // leaves the list even when its click wasn't counted.
                        UiThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ((FeedsListAdapter) getAdapter()).removeAd(item);
                            }
                        }, 1000);
                    }
                });

                item.getAdItem().getAD().onExposed(itemView);
                AdLimitControlUtil.onAdShow(item.getTu(), item.getAdItem().getSspid());
            }
        }
    }

    @Override
    public void bindClickListener(){
        // This is the default row tap, forwarding the holder to
        // FeedsListAdapter.onItemHolderClick.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedsListAdapter)getAdapter()).onItemHolderClick(ItemBottomPicViewHolder.this);
            }
        });

        if(mRedpacketView != null) {
            mRedpacketView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set by render: a QueryFeedsBonus for news items with a red
                    // packet, otherwise null, which falls through to the plain holder click.
                    Object data = mRedpacketView.getTag();
                    if(data instanceof QueryFeedsBonus){
                        QueryFeedsBonus bonus = (QueryFeedsBonus)data;
                        ((BaseRecyclerViewAdapter)getAdapter()).onItemHolderClick(ItemBottomPicViewHolder.this, bonus);
                    }else{
                        ((BaseRecyclerViewAdapter)getAdapter()).onItemHolderClick(ItemBottomPicViewHolder.this);
                    }
                }
            });
        }
    }

    /**
     * Returns the resource ID that render passes to getColor for unselected titles.
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Takes effect on the next render call only, and expects a color resource ID.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

}
