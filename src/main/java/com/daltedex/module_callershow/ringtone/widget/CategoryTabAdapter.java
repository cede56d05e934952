/*
 * Shows a row of category tabs, either collapsed to ten slots with a trailing "more" slot or
 * expanded to the whole list, and tracks which tab is selected. Taps on a tab go through
 * setSelectItem, which tells the listener a tab is about to be selected. It then checks a saved
 * preference list of unlocked category ids. A locked category opens an UnlockAdDialog instead of
 * being selected. Otherwise the old and new tab positions are redrawn and the listener gets
 * onTabItemSelect. The "more" slot only forwards its click to the listener's onMoreItemClick.
 */
package com.daltedex.module_callershow.ringtone.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.i;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.UnlockAdDialog;
import com.daltedex.module_callershow.ringtone.bean.TabItem;
import com.daltedex.module_callershow.util.SkinUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "";

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_MORE = 2; //最后一项为更多项目

    private Context mContext;

    /**
     * Current selection, compared with equals when binding and located with indexOf. It stays set
     * across setTabItems, so getSelectPosition can return -1 if the new list lacks it.
     */
    private TabItem mSelectItem;

    private OnTabItemSelectListener mOnTabItemSelectListener;

    private List<TabItem> mTabItems = new ArrayList<>();

    /**
     * TYPE_MORE doubles as the collapsed mode flag here. Any other value passed to changeMode
     * shows every tab with no "more" slot.
     */
    private int mState = TYPE_MORE;

    public CategoryTabAdapter(Context mContext) {
        this.mContext = mContext;
    }

    void onMoreClick() {
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onMoreItemClick();
        }
    }

    /**
     * Needs at least two tabs, because an unmatched title falls back to the second tab, not the
     * first. For example, with tabs [A, B, C] and title "Z", B is selected. A null title matches
     * only a tab whose title is null.
     */
    public void setSelectItem(String title) {
        if (mTabItems == null || mTabItems.size() < 2) {
            return;
        }
        TabItem tabItem = null;
        for (TabItem item : mTabItems) {
            if (TextUtils.equals(item.getTitle(), title)) {
                tabItem = item;
                break;
            }
        }

        if (tabItem == null) {
            tabItem = mTabItems.get(1);
        }

        if (tabItem != null) {
            setSelectItem(tabItem);
        }
    }

    /**
     * A category counts as unlocked only if its id is -100 or 307817, or appears in the saved id
     * list. A null item is treated as unlocked.
     */
    private boolean isCategoryInLockedState(TabItem tabItem) {
        if (tabItem == null) {
            return false;
        }
        if (tabItem.getId() == -100 || tabItem.getId() == 307817) {
            return false;
        }

        String ids = PrefUtil.getKeyString(StringDecoder.decode(""), "");
        // No saved list at all means every other category is locked.
        if (TextUtils.isEmpty(ids)) {
            return true;
        }
        // Each entry is compared as a whole string with the id. Id 12 matches "12" but not "120"
        // or " 12".
        String[] uuids = ids.split(StringDecoder.decode(""));

        for (String uuid : uuids) {
            if (uuid.equals(String.valueOf(tabItem.getId()))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true when the click was consumed by the unlock dialog, so the caller must not select
     * the item.
     */
    private boolean interceptOnClickCategory(final TabItem tabItem) {
        if (tabItem == null) {
            return false;
        }
        if (isCategoryInLockedState(tabItem)) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), tabItem.getId());
            // The dialog's button only reports onUnlockCategory and records a stat. It does not
            // select the tab, so the listener has to store the id and select again for the tab to
            // pass the check.
            new UnlockAdDialog(mContext, StringDecoder.decode(""), StringDecoder.decode(""), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnTabItemSelectListener != null) {
                        mOnTabItemSelectListener.onUnlockCategory();
                    }
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), tabItem.getId());
                }
            }).show();
            return true;
        }
        return false;
    }

    /**
     * onTabItemPreSelect fires even when the item then turns out to be locked, so listeners see a
     * pre-select without a matching select in that case.
     */
    public void setSelectItem(TabItem item) {
        TLog.i(TAG, StringDecoder.decode("")+ item);
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onTabItemPreSelect(item);
        }
        if (interceptOnClickCategory(item)) {
            return;
        }

        // The old index is taken before mSelectItem is replaced. Only the two affected rows are
        // redrawn, not the whole list.
        int preIndex = -1;

        if (mSelectItem != null) {
            preIndex = mTabItems.indexOf(mSelectItem);
        }
        mSelectItem = item;

        int postIndex = mTabItems.indexOf(mSelectItem);

        // An index of -1 means the item is not in mTabItems, for example a null or stale item.
        // That row is skipped but the listener is still told.
        if (preIndex != -1) {
            notifyItemChanged(preIndex);
        }
        if (postIndex != -1) {
            notifyItemChanged(postIndex);
        }
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onTabItemSelect(mSelectItem);
        }

    }

    public void setOnTabItemSelectListener(OnTabItemSelectListener onTabItemSelectListener) {
        mOnTabItemSelectListener = onTabItemSelectListener;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen. The selection is not reset.
     */
    public void setTabItems(List<TabItem> tabItems) {
        mTabItems.clear();
        mTabItems.addAll(tabItems);

        notifyDataSetChanged();
    }

    /**
     * Returns -1 when nothing is selected or the selected item is no longer in the list.
     */
    public int getSelectPosition() {
        return mTabItems.indexOf(mSelectItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder types inflate the same layout and differ only in how they bind it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_item_tab_normal_layout, parent, false);

        if (viewType == TYPE_MORE) {
            return new MoreViewHolder(view);
        }

        return new TabViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // In collapsed mode the count is fixed at 10, so position 9 is always the "more" slot and
        // positions 0 to 8 are tabs.
        if (mState == TYPE_MORE && position == getItemCount() - 1) {
            return TYPE_MORE;
        }

        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TabViewHolder) {
            // In collapsed mode there can be fewer than nine tabs. The extra slots are only logged
            // and keep whatever the recycled view last showed.
            if (mTabItems.size() > position) {
                ((TabViewHolder) holder).bindTabItem(mTabItems.get(position), mSelectItem);
            } else {
                Log.e(TAG, mTabItems.size() + StringDecoder.decode("")
                        + position + StringDecoder.decode("")
                        + (mSelectItem != null));
            }
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).bind();
        }
    }

    /**
     * The full tab count, regardless of mode. Callers use it instead of getItemCount when they
     * need the real number of tabs.
     */
    public int getExpandedItemCount() {
        return mTabItems.size();
    }

    @Override
    public int getItemCount() {
        // Collapsed mode always reports ten slots, whatever the list size.
        if (mState == TYPE_MORE) {
            return 10;
        }

        return mTabItems.size();
    }

    /**
     * Rebinds everything, because the item count and the view type of the last position both
     * depend on mState.
     */
    public void changeMode(int state) {
        mState = state;
        notifyDataSetChanged();
    }

    public interface OnTabItemSelectListener {
        void onTabItemPreSelect(TabItem tabItem);

        void onTabItemSelect(TabItem tabItem);

        void onMoreItemClick();

        void onUnlockCategory();
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIconIv;
        private TextView mHintTv;

        public TabViewHolder(View itemView) {
            super(itemView);
            mHintTv = itemView.findViewById(R.id.hint_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);
        }

        public void bindTabItem(final TabItem tabItem, TabItem selectItem) {
            mHintTv.setText(tabItem.getTitle());

            if (tabItem.equals(selectItem)) {
                // Id -100 uses fixed local drawables. Every other tab loads its icon from the
                // item's normal or selected icon source.
                if (tabItem.getId() == -100) {
                    mIconIv.setImageResource(R.drawable.cs_icon_cate_collecion_checked);
                } else {
                    i.c(mContext)
                            .a(tabItem.getmIconSelect())
                            .a(mIconIv);
                }

                mHintTv.setTextColor(tabItem.getSelectTitleColor());
            } else {
                if (tabItem.getId() == -100) {
                    mIconIv.setImageResource(R.drawable.cs_icon_cate_collecion_uncheck);
                } else {
                    i.c(mContext)
                            .a(tabItem.getmIconNormal())
                            .a(mIconIv);
                }

                mHintTv.setTextColor(tabItem.getNormalTitleColor());
            }

            // The listener is reset on every bind, so a recycled view always selects the item it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItem(tabItem);
                }
            });
        }
    }


    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIconIv;
        private TextView mHintTv;

        public MoreViewHolder(View itemView) {
            super(itemView);
            mHintTv = itemView.findViewById(R.id.hint_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);
        }

        /**
         * Text, colour and icon come from fixed resources and skin values, not from any TabItem.
         */
        public void bind() {
            mHintTv.setText(StringDecoder.decode(""));
            mHintTv.setTextColor(SkinUtils.getColor(R.color.cs_tab_menu_normal_text_color));
            mIconIv.setImageDrawable(SkinUtils.getDrawable(R.drawable.cs_more_btn2));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClick();
                }
            });
        }

        /**
         * Same as TabViewHolder binding but without the -100 special case, and with two extra
         * calls on the loader chain before the target view.
         */
        public void bindTabItem(final TabItem tabItem, TabItem selectItem) {
            mHintTv.setText(tabItem.getTitle());
            if (tabItem.equals(selectItem)) {
                i.c(mContext)
                        .a(tabItem.getmIconSelect())
                        .d()
                        .e()
                        .a(mIconIv);

                mHintTv.setTextColor(tabItem.getSelectTitleColor());
            } else {
                i.c(mContext)
                        .a(tabItem.getmIconNormal())
                        .d()
                        .e()
                        .a(mIconIv);

                mHintTv.setTextColor(tabItem.getNormalTitleColor());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItem(tabItem);
                }
            });
        }
    }


}
