/*
 * fetchPage reads its page argument as a show id, fetches that one show and converts its detail
 * into a ShowListModel, so the base class can cache it like any page; the type argument is not
 * used.
 */
package com.daltedex.module_callershow.model.datasource;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.commons.UnwrapTransformer;
import com.daltedex.module_callershow.model.ShowDetailModel;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.BeanUtil;

import rx.Observable;
import rx.functions.Func1;

/**
 * One show fetched by its id (a deep link): the detail page asks for it with the id as the page.
 */
public class SingleShowSourceManager extends BaseSourceManager {

    @Override
    protected Observable<ShowListModel> fetchPage(int showId, int type) {
        return NetHandler.createService(CallerService.class)
                .getShow(CallerEntry.getToken(), showId)
                .compose(new UnwrapTransformer<ShowDetailModel>())
                .map(new Func1<ShowDetailModel, ShowListModel>() {
                    @Override
                    public ShowListModel call(ShowDetailModel showDetailModel) {
                        // The cache key is the page field of the converted model as BeanUtil sets
                        // it, not the id passed in.
                        return BeanUtil.convertShowListModel(showDetailModel);
                    }
                });
    }
}
