/*
 * onReceivePushedItem replaces the whole cache with a single-show page 1, or leaves it empty for
 * null; fetchPage never hits the network and returns an empty page under the number asked for.
 */
package com.daltedex.module_callershow.model.datasource;

import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.BeanUtil;

import java.util.ArrayList;

import rx.Observable;

/**
 * The one show that a push (notification or float banner) opened: its only page, with nothing more to load.
 */
public class PushedItemSourceManager extends BaseSourceManager {

    public void onReceivePushedItem(ShowItem item) {
        mCache.clear();
        if (item != null) {
            ShowListModel model = page(1);
            model.list.add(BeanUtil.convertShowItem(item));
            mCache.put(1, model);
        }
    }

    @Override
    protected Observable<ShowListModel> fetchPage(int page, int type) {
        return Observable.just(page(page));
    }

    private static ShowListModel page(int page) {
        ShowListModel model = new ShowListModel();
        model.page = page;
        // pageSize is 1 even for the empty pages fetchPage returns.
        model.pageSize = 1;
        model.list = new ArrayList<>();
        return model;
    }
}
