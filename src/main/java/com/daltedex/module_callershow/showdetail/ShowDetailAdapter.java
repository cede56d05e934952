/*
 * Overrides page creation: it builds a FancyBrowserPlaceView bound to the show at that position
 * and adds it to the container. The show list and the rest of the pager behaviour come from
 * CSLockScreenDetailAdapter.
 */
package com.daltedex.module_callershow.showdetail;

import android.view.ViewGroup;

import com.daltedex.module_callershow.lockscreen.CSLockScreenDetailAdapter;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlaceView;

/**
 * The detail pager's pages: the lock screen pager's list, each page a FancyBrowserPlaceView whose id is
 * its position (ShowDetailActivity finds the page by it).
 */
public class ShowDetailAdapter extends CSLockScreenDetailAdapter {

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position must be within getShowItemList(), or get throws.
        ShowItem showItem = getShowItemList().get(position);
        FancyBrowserPlaceView placeView = new FancyBrowserPlaceView(container.getContext());
        placeView.bindModel(showItem);
        placeView.setId(position);
        container.addView(placeView);
        return placeView;
    }
}
