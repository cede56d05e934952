/*
 * Backs a RecyclerView of caller-show cards mixed with ad cards, followed by one trailing row that
 * is either a loading footer or a no-more-data notice. Callers feed ShowHybridModel lists through
 * update, updateAndClear, appendItem and removeItem. getItemViewType maps each entry to a holder
 * kind, and onBindViewHolder fills normal cards from getData() and ad cards from getAD(). Clicks
 * and impressions go to the item-click listener, to stat recorders and, for ads, to CsBus events.
 * The isNoMoreData and isFirstEntrance flags change how the trailing row and the first card
 * behave.
 */
package com.daltedex.module_callershow.showlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.ModuleAdsUtils;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.model.datasource.UsingShowItemManager;
import com.daltedex.module_callershow.net.models.ShowHybridModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventAd;
import com.daltedex.module_callershow.util.TextUtil;
import com.daltedex.module_callershow.widget.navigation.AdHolderCardView;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = StringDecoder.decode("");
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; only
     * these four are ever produced.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NO_MORE = 2;
    public static final int TYPE_AD = 3;

    /**
     * Static and shared by every adapter instance: it collects the show id of each row attached to
     * a window and is never cleared here.
     */
    public static Set<Integer> sItemIds = new HashSet<>();

    private final Context mContext;

    /**
     * Only data entries live here; the trailing footer row is not stored, so adapter position N
     * equals list index N for every row except the last.
     */
    private List<ShowHybridModel> mDataSets = new ArrayList<>();
    private OnShowItemClickListener mShowItemClickListener;
    private ShowListCallback mCallback;
    /**
     * Chooses what the trailing row shows: the no-more notice when true, the loading footer when
     * false.
     */
    private boolean isNoMoreData = false;
    /**
     * One-shot flag, armed by setFirstEntranceListener and cleared inside the layout callback in
     * onBindViewHolder, so the entrance callback fires at most once per arming.
     */
    private boolean isFirstEntrance = false;
    private OnFirstEntranceListener mEntranceLister;
    private boolean enableLottery;
    //adPresenter
    private CommercialAdPresenter mCommercialAdPresenter;

    /**
     * Both callers in this adapter pass -1 as the from argument.
     */
    public interface OnShowItemClickListener {
        void onShowItemClick(int showId, int from);
    }

    public ShowListAdapter(Context context) {
        mContext = context;
    }

    public void setShowItemClickListener(OnShowItemClickListener listener) {
        mShowItemClickListener = listener;
    }

    public void setAdPresenter(CommercialAdPresenter mAdPresenter) {
        this.mCommercialAdPresenter = mAdPresenter;
    }

    public void setLotteryEnable(boolean enableLottery) {
        this.enableLottery = enableLottery;
    }

    /**
     * Rebinds every row so each card re-reads its using label from UsingShowItemManager.
     */
    public void updateCurrentUsing(String showType) {
        notifyDataSetChanged();
    }

    /**
     * Appends a page and notifies only the new range, so rows already shown are not rebound.
     */
    public void update(List<ShowHybridModel> list) {
        TLog.i(TAG, StringDecoder.decode(""));
        TLog.i(TAG, StringDecoder.decode(""), list.size());
        TLog.i(TAG, StringDecoder.decode(""), mDataSets.size());
        mDataSets.addAll(list);
        // The start index is the old size: with 10 entries and 4 new ones, size becomes 14 and the
        // range inserted is 4 rows starting at 10, just before the footer, which moves to 14.
        notifyItemRangeInserted(mDataSets.size() - list.size(), list.size());
    }

    /**
     * Full replacement; only the final notifyDataSetChanged reflects the new contents.
     */
    public void updateAndClear(List<ShowHybridModel> list) {
        mDataSets.clear();
        notifyDataSetChanged();
        mDataSets.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Resets isNoMoreData too, so an emptied list shows the loading footer rather than the no-more
     * row.
     */
    public void clearAll() {
        isNoMoreData = false;
        mDataSets.clear();
        notifyDataSetChanged();
    }

    /**
     * Skipping an unchanged value avoids a needless full rebind, since only the trailing row
     * depends on this flag.
     */
    public void setNoMoreData(boolean noMore) {
        if (isNoMoreData == noMore)
            return;
        isNoMoreData = noMore;
        notifyDataSetChanged();
    }

    private void onShowListFirstEntrance(View view, int position) {
        if (mEntranceLister != null) {
            mEntranceLister.onEntrance(view, position);
        }
    }

    /**
     * A non-null listener arms the one-shot entrance callback; null disarms it and drops the
     * listener.
     */
    public void setFirstEntranceListener(OnFirstEntranceListener listener) {
        if (listener != null) {
            isFirstEntrance = true;
            mEntranceLister = listener;
        } else {
            isFirstEntrance = false;
            mEntranceLister = null;
        }
    }

    public void setCallback(ShowListCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Inflates one layout per view type; any other viewType leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (TYPE_NORMAL == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_card,
                    parent, false);
            holder = new NormalVH(view);
        } else if (TYPE_FOOTER == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_footer,
                    parent, false);
            holder = new FooterVH(view);
        } else if (TYPE_NO_MORE == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_no_more,
                    parent, false);
            holder = new NoMoreVH(view);
        } else if (TYPE_AD == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_ad_show_list_card,
                    parent, false);
            holder = new ADViewHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on holder class rather than view type; the FooterVH branch binds nothing because
     * that layout is static.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalVH) {
            // Normal rows come from getData() of the entry at the same index, which holds because
            // the footer is past the end of mDataSets.
            final ShowListModel.Data bean = mDataSets.get(position).getData();
            final NormalVH vh = (NormalVH) holder;
            vh.bindView(position);
            vh.tvName.setText(bean.title);
            vh.tvLikeCount.setText(TextUtil.number2text(bean.likeCount));

            // Listener is replaced on every bind, so a recycled view always reports the show now
            // bound to it.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    TLog.e(StringDecoder.decode(""), StringDecoder.decode("")
                            + bean.title + StringDecoder.decode("") + bean.showId);

                    if (mShowItemClickListener != null) {
                        mShowItemClickListener.onShowItemClick(bean.showId, -1);
                    }

                    // Stat recording is wrapped so a failure there cannot undo the click that was
                    // already forwarded to the listener.
                    try {

                        HashMap<String, Object> param = new HashMap<>();
                        param.put(StringDecoder.decode(""), bean.showId);
                        param.put(StringDecoder.decode(""), bean.catId);
                        param.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            Drawable drawable = SkinManager.getInst().getDrawable(R.drawable.cs_shape_show_list_placeholder);
            // An empty URL, or one equal to the decoded value, is loaded with asBitmap, which in
            // this Glide API decodes a single still frame; other URLs use Glide's default
            // decoding.
            if (TextUtils.isEmpty(bean.imgUrl) || bean.imgUrl.equals(StringDecoder.decode(""))) {
                Glide.with(mContext)
                        .load(bean.imgUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(drawable)
                        .centerCrop()
                        .into(vh.ivPreview);
            } else {
                Glide.with(mContext)
                        .load(bean.imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(drawable)
                        .centerCrop()
                        .into(vh.ivPreview);

            }

            // Only the first card on tab 0, while the flag is armed, registers the layout
            // listener; waiting for global layout means the preview view has been measured when it
            // is passed on.
            if (CallerEntry.getCurrentTabIndex() == 0 && isFirstEntrance && position == 0) {
                vh.ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ((Activity) mContext).getWindow().getDecorView().getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // Cleared before calling out so a later rebind of position 0 does not
                        // register and fire again; the show id, not the position, is what is
                        // passed.
                        isFirstEntrance = false;
                        onShowListFirstEntrance(vh.ivPreview, bean.showId);
                    }
                });
            }

            // An empty label hides the mask, any other text shows it, so recycled views never keep
            // a stale label.
            String text = UsingShowItemManager.getInstance().getUsingType(bean.showId);
            if (TextUtils.isEmpty(text)) {
                vh.ivUsingMask.setVisibility(View.GONE);
            } else {
                vh.ivUsingMask.setVisibility(View.VISIBLE);
                vh.ivUsingMask.setText(text);
            }

        } else if (holder instanceof FooterVH) {

        } else if (holder instanceof NoMoreVH) {
            TLog.i(TAG, StringDecoder.decode("") + mCallback.getCurrPage());

            NoMoreVH vh = (NoMoreVH) holder;
            // On page 1 the notice title is hidden; on any later page, or with no callback, it is
            // shown.
            if (mCallback != null && mCallback.getCurrPage() == 1) {
                vh.tvNoMoreTitle.setVisibility(View.GONE);
            } else {
                vh.tvNoMoreTitle.setVisibility(View.VISIBLE);
                vh.tvNoMoreTitle.setText(StringDecoder.decode(""));
            }
        } else if (holder instanceof ADViewHolder) {
            // Ad entries are bound only when holder and AD object are both present; otherwise the
            // recycled view keeps its previous content.
            final AD ad = mDataSets.get(position).getAD();
            ADViewHolder adHolder = (ADViewHolder) holder;
            if (adHolder != null && ad != null) {
                adHolder.binderView(ad, mDataSets.get(position).isDefaultAd(), mCommercialAdPresenter);
            }
        }
    }

    /**
     * Inner class rather than static, though none of its shown members use the outer adapter.
     */
    public class NormalVH extends RecyclerView.ViewHolder {
        ImageView ivPreview;
        TextView tvName;
        TextView tvLikeCount;
        CardView cvItem;
        TextView ivUsingMask;
        View mLottery;

        NormalVH(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.cs_iv_show_list_preview);
            tvName = itemView.findViewById(R.id.cs_tv_show_list_name);
            tvLikeCount = itemView.findViewById(R.id.cs_tv_like_count);
            cvItem = itemView.findViewById(R.id.cv_show_list);
            ivUsingMask = itemView.findViewById(R.id.cs_iv_using_mask);
            mLottery = itemView.findViewById(R.id.tv_click_lottery);
        }

        /**
         * Hides the lottery view on every bind regardless of position.
         */
        public void bindView(int position) {
            mLottery.setVisibility(View.GONE);
        }
    }

    public static class NoMoreVH extends RecyclerView.ViewHolder {
        // 没有更多数据的提示文本
        TextView tvNoMoreTitle;

        NoMoreVH(View view) {
            super(view);
            tvNoMoreTitle = itemView.findViewById(R.id.cs_tv_no_more_title);
        }
    }

    public static class FooterVH extends RecyclerView.ViewHolder {
        FooterVH(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the data size for the trailing row: 5 entries give a count of 6 and
        // position 5 is the footer.
        return mDataSets == null ? 1 : mDataSets.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is checked first because it has no entry in mDataSets; looking it up
        // would go past the end.
        if (position == getItemCount() - 1) {
            return isNoMoreData ? TYPE_NO_MORE : TYPE_FOOTER;
        } else if (mDataSets.get(position).getType() == 2) {
            return TYPE_AD;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Finds the first entry of type 1 with this show id; entries of other types are skipped so
     * getData() is read only on type-1 entries.
     */
    public void changeItemLikeCount(int id, boolean add) {
        int index = -1;
        for (int i = 0; i < mDataSets.size(); i++) {

            if (mDataSets.get(i).getType() == 1 && mDataSets.get(i).getData().showId == id) {
                index = i;
                break;
            }
        }

        // No count is changed here; notifying the row makes onBindViewHolder re-read likeCount
        // from the model.
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * Duplicates, as judged by the model's equals, are ignored, and null input is a no-op.
     */
    public void appendItem(ShowHybridModel model) {
        if (mDataSets == null || model == null) {
            return;
        }

        // The new entry takes index size-1, which was the footer's position, so the footer shifts
        // down by one.
        if (!mDataSets.contains(model)) {
            mDataSets.add(model);
            notifyItemInserted(mDataSets.size() - 1);
        }
    }

    /**
     * Removes only the first type-1 entry whose show id matches; an id not found leaves the list
     * untouched.
     */
    public void removeItem(int itemId) {

        int index = -1;
        for (int i = 0; i < mDataSets.size(); i++) {

            if (mDataSets.get(i).getType() == 1 && mDataSets.get(i).getData().showId == itemId) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            mDataSets.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Expects a non-empty list whose first entry has data; an empty list makes get(0) throw.
     */
    public void clickFirstItem() {
        if (mShowItemClickListener != null) {
            mShowItemClickListener.onShowItemClick(mDataSets.get(0).getData().showId, -1);
        }
    }

    /**
     * Records each attached row as an impression; every failure is caught, including the trailing
     * row, whose adapter position equals the list size and makes get throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            ShowHybridModel model = mDataSets.get(holder.getAdapterPosition());
            sItemIds.add(model.getData().showId);
            HashMap<String, Object> param = new HashMap<>();
            param.put(StringDecoder.decode(""), model.getData().showId);
            param.put(StringDecoder.decode(""), model.getData().catId);
            param.put(StringDecoder.decode(""), StringDecoder.decode(""));
            param.put(StringDecoder.decode(""), holder.getAdapterPosition());

            NewStatRecorder.recordCallerShowImpression(StringDecoder.decode(""), param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static holder for ad cards; it gets the presenter through binderView rather than from the
     * adapter.
     */
    public static class ADViewHolder extends RecyclerView.ViewHolder {
        ImageView adPreview;
        FrameLayout adPreviewClick;
        TextView adName;
        AdHolderCardView adItem;
        TextView tvLikeCount;
        ImageView adLogo;

        public ADViewHolder(View view) {
            super(view);
            adPreview = view.findViewById(R.id.ad_iv_show_list_preview);
            adPreviewClick = view.findViewById(R.id.ad_iv_show_list_preview_click);
            adName = view.findViewById(R.id.ad_tv_show_list_name);
            adItem = view.findViewById(R.id.ad_show_list);
            tvLikeCount = view.findViewById(R.id.ad_tv_like_count);
            adLogo = view.findViewById(R.id.ad_logo);
        }

        /**
         * Sets up the ad's click, preview image, native view, logo and exposure each time it is
         * bound, so all per-ad state is rebuilt on recycle.
         */
        public void binderView(final AD ad, final boolean defaultAd,
                               final CommercialAdPresenter adPresenter) {
            adName.setText(ad.getTitle());

            // Posts an EventAd with code 1 on click; binding itself posts code 0 further down.
            adItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CsBus.getIns().post(new EventAd(1, ad,
                            adItem));
                    if (defaultAd) {
                        StatRecorder.record(StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                getAdPosition());
                    }
                    TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + ad.getTitle() +
                            StringDecoder.decode("") + AdsUtils.getPlatform(ad));
                }
            });
            TLog.e(StringDecoder.decode(""),
                    StringDecoder.decode("") + ad.getTitle() +
                            StringDecoder.decode("") + ad.getImageUrl());

            // The layout params object is captured now and mutated later in the Glide callback,
            // after the bitmap arrives.
            final int adPlaceholder = R.drawable.cs_shape_show_list_placeholder;
            final ConstraintLayout.LayoutParams imgParams = (ConstraintLayout.LayoutParams)
                    adPreview.getLayoutParams();
            Glide.with(CallerEntry.getAppContext().getApplicationContext())
                    .load(ad.getImageUrl())
                    .asBitmap()
                    .placeholder(adPlaceholder)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            if (resource != null) {
                                // 竖图和横图使用不同的宽高比
                                if (resource.getHeight() > resource.getWidth()) {
                                    // The ratio chosen depends only on orientation: a bitmap
                                    // taller than wide takes the first value, any other the
                                    // second.
                                    imgParams.dimensionRatio = StringDecoder.decode("");
                                } else {
                                    imgParams.dimensionRatio = StringDecoder.decode("");
                                }
                                adPreview.setImageBitmap(resource);
                                adPreview.setLayoutParams(imgParams);
                            }
                        }
                    });
            // FIT_XY stretches the bitmap to fill whatever box the chosen ratio produces.
            adPreview.setScaleType(ImageView.ScaleType.FIT_XY);

            final FrameLayout.LayoutParams childParam = new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Clearing the slot before adding a fresh container stops a recycled holder from
            // stacking native ad views from earlier binds.
            adPreviewClick.removeAllViews();
            final FrameLayout containerView = new FrameLayout(adPreviewClick.getContext());
            adPreviewClick.addView(containerView, -1, -1);
            // The presenter renders into the new container at match-parent size; its click
            // callback repeats the card's own click handling.
            adPresenter.showNativeAd(containerView, childParam, ad, new GdtUnifiedListener() {
                @Override
                public void onAdExposed() {
                }

                @Override
                public void onAdClicked() {
                    CsBus.getIns().post(new EventAd(1, ad, adItem));
                    if (defaultAd) {
                        StatRecorder.record(StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                getAdPosition());
                    }
                }
            });
            // The logo is loaded only when AdsUtils yields a non-empty icon URL; otherwise adLogo
            // keeps what it showed before.
            String adIcon = AdsUtils.getAdIcon(adLogo, ad);
            if (!TextUtils.isEmpty(adIcon)) {
                Glide.with(CallerEntry.getAppContext()).load(adIcon).into(adLogo);
            }
            // Posting the code-0 event on every bind means a rebind of the same ad posts it again.
            CsBus.getIns().post(new EventAd(0, ad, adItem));
            // For ads that ModuleAdsUtils.isTouTiaoAd accepts, exposure is reported directly on
            // bind by calling onExposed with the card view.
            if (ModuleAdsUtils.isTouTiaoAd(ad)) {
                ad.onExposed(adItem);
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + ad.getTitle());
            }

            // Default ads are also recorded on bind, with the same fixed position used by both
            // click paths.
            if (defaultAd) {
                StatRecorder.record(StringDecoder.decode(""),
                        StringDecoder.decode(""), getAdPosition());
            }
        }

        // 由 token 的哈希值得到 2~4 之间的固定位置
        private int getAdPosition() {
            // A null or empty token is replaced before hashing, so hashCode is never called on
            // null.
            String device = CallerEntry.getToken();
            if (TextUtils.isEmpty(device)) {
                device = "";
            }
            // Folds the hash into an offset of 0 to 2 and adds 2: a hash of 10 gives 10 % 3 = 1,
            // so the position is 3; the same token always gives the same position.
            return Math.abs(device.hashCode()) % 3 + 2;
        }
    }

}
