/*
 * Handles one page of ringtone results for a RingListFragment. It switches the fragment from its
 * loading view to the list, stores the has-more flag, appends the page's items and refreshes the
 * fragment's adapter. The refresh happens either directly or after an ad fetch. page and catId are
 * fixed when the callback is built, so each request gets its own callback. Fragment fields are
 * written directly, and the ad path moves only two visibility changes onto the UI thread.
 */
package com.daltedex.module_callershow.ringtone;

import android.util.Log;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.dialer.commercial.vip.VIP;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.lottery.utils.ContextUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

class RingListFragmentDataCallback implements Action1<ShowRingModel> {
    final RingListFragment fragment;
    final int catId;
    final int page;

    RingListFragmentDataCallback(final RingListFragment f, final int page, final int catId) {
        this.fragment = f;
        this.page = page;
        this.catId = catId;
    }

    @Override
    public void call(ShowRingModel showRingModel) {
        fragment.isLoadingData = false;
        fragment.loadingListView.setVisibility(View.GONE);
        fragment.noDataListView.setVisibility(View.GONE);
        fragment.mShowList.setVisibility(View.VISIBLE);
        // has_next is passed to setNoMoreData unchanged.
        fragment.mHasMoreData = showRingModel.getResult().isHas_next();
        fragment.mAdaper.setNoMoreData(fragment.mHasMoreData);
        List<ShowRingModel.ResultBean.DataBean> data = showRingModel.getResult()
                                                                    .getData();
        // An empty or null first page (page <= 1) shows the no-data view and stops. A null later
        // page stops silently. An empty later page goes on, recording a count of 0 and refreshing
        // the adapter.
        if (page <= 1) {
            if (data == null || data.size() == 0) {
                Log.d(RingListFragment.TAG, StringDecoder.decrypt(""));
                fragment.showNoListData();
                return;
            }
        } else if (data == null) {
            return;
        }
        // The stat carries the category id and the number of items in this page.
        final Map<String, Object> props = new HashMap<>();
        props.put(StringDecoder.decrypt(""), catId);
        props.put(StringDecoder.decrypt(""), data.size());
        StatRecorder.record(StringDecoder.decrypt(""),
                props);
        fragment.splShowList.setRefreshing(false);
        // Items build up across pages in the fragment's list.
        fragment.items.addAll(data);
        // VIP users get the adapter refreshed at once with the ads already held. With ads on, a
        // new presenter is made for each page and the adapter is refreshed only in its callback.
        // Otherwise the loading views are hidden and the adapter is refreshed.
        if (VIP.sIsVip) {
            fragment.mAdaper.update(fragment.items, fragment.ads, fragment.mAdPresenter, 0);
        } else if (AdUtils.isAdOpen()) {
            Log.d(RingListFragment.TAG, StringDecoder.decrypt(""));
            fragment.mAdPresenter = new CommercialAdPresenter(fragment.getContext(),
                    102001,
                    list -> {
                        // Ignores results that arrive after the activity is gone. An empty ad list
                        // still refreshes the adapter with the existing ads, and a non-empty one
                        // is appended first.
                        if (!ContextUtil.activityIsAlive(fragment.getActivity())) {
                            return;
                        }
                        fragment.getActivity().runOnUiThread(() -> {
                            fragment.mLoading.setVisibility(View.GONE);
                            fragment.llNoData.setVisibility(View.GONE);
                        });
                        if (CollectionUtils.isEmpty(list)) {
                            TLog.i(RingListFragment.TAG,
                                    StringDecoder.decrypt(""));
                            fragment.mAdaper.update(fragment.items, fragment.ads,
                                    fragment.mAdPresenter,
                                    0);
                            return;
                        }
                        TLog.d(RingListFragment.TAG,
                                StringDecoder.decrypt("") + list.size());
                        fragment.ads.addAll(list);
                        fragment.mAdaper.update(fragment.items, fragment.ads, fragment.mAdPresenter, 0);
                    }, 3);
            // Starts the ad request; the new page reaches the adapter only when the callback above
            // runs.
            fragment.mAdPresenter.fetchIfNeeded();
        } else {
            fragment.mLoading.setVisibility(View.GONE);
            fragment.llNoData.setVisibility(View.GONE);
            fragment.mAdaper.update(fragment.items, fragment.ads, fragment.mAdPresenter, 0);
        }
    }
}
