/*
 * A pager adapter over a list of ShowItem. Each page inflates one layout and binds its item to the
 * placeholder view in it. Items are told apart by getType: type 1 counts as an ad, ads are kept
 * only directly after type 0 items, and a trailing type 1 or type 5 item is trimmed.
 * setShowItemList replaces the whole list, while appendShows merges in a further page. Each page
 * view gets its position as its ID, which is how destroyItem finds it again.
 */
package com.daltedex.module_callershow.lockscreen;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.ShowItem;

import java.util.ArrayList;
import java.util.List;

public class CSLockScreenDetailAdapter extends PagerAdapter {
    private List<ShowItem> mShowItemList = new ArrayList<>();

    /**
     * 设置全量数据
     */
    public void setShowItemList(List<ShowItem> list) {
        mShowItemList.clear();
        // The old items are cleared before addAll, so a null argument fails only after the adapter
        // has already been emptied.
        mShowItemList.addAll(list);
        notifyDataSetChanged();
    }

    public List<ShowItem> getShowItemList() {
        // Returns the backing list itself. Changes made through it bypass notifyDataSetChanged.
        return mShowItemList;
    }

    @Override
    public int getCount() {
        return mShowItemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ShowItem showItem = mShowItemList.get(position);
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.cs_lockscreen_show_item_layout, null);
        bindShowDetail(v, showItem);
        // destroyItem looks the view up with findViewById(position), so this ID must stay equal to
        // the position.
        v.setId(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container.findViewById(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void bindShowDetail(View v, ShowItem item) {
        LockScreenPlaceView placeView = (LockScreenPlaceView) v.findViewById(R.id.item_fancy_browser_place_holder);
        placeView.bindModel(item);
    }

    public ShowItem getItem(int position) {
        // Out-of-range positions, including negative ones, give null instead of throwing.
        return (position >= 0 && position < mShowItemList.size()) ? mShowItemList.get(position) : null;
    }

    /**
     * 列表分页加载中，追加数据
     */
    public void appendShows(List<ShowItem> lst) {
        if (lst != null && lst.size() > 0) {
            for (ShowItem item : lst) {
                if (item.getType() != 1) {
                    // Ordinary items are skipped if an equal item is already in the list. Ads are
                    // not checked for duplicates.
                    if (!mShowItemList.contains(item)) {
                        mShowItemList.add(item);
                    }
                } else {
                    // 广告只跟在普通条目之后
                    if (mShowItemList.size() > 0 && mShowItemList.get(mShowItemList.size() - 1).getType() == 0) {
                        // The check looks at the list as it grows, so in an incoming [normal, ad,
                        // ad] the second ad is dropped because the last item is by then an ad.
                        mShowItemList.add(item);
                    }
                }
            }

            //去除末尾无意义的广告或加载项
            if (mShowItemList.size() > 1) {
                ShowItem temp = mShowItemList.get(mShowItemList.size() - 1);
                // Only one trailing item is removed. For [normal(0), ad(1), loading(5)] the type 5
                // item goes, and the ad is left at the end. A list holding a single item is never
                // trimmed.
                if (temp.getType() == 1 || temp.getType() == 5) {
                    mShowItemList.remove(mShowItemList.size() - 1);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 判断给定的索引是否是广告
     */
    public boolean isAd(int index) {
        // Indexes at or past the end give false. Unlike getItem, this method does not check for a
        // negative index.
        if (index < mShowItemList.size()) {
            ShowItem item = mShowItemList.get(index);
            return item.getType() == 1;
        }
        return false;
    }

}
