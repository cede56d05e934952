/*
 * fetchPage asks the server for one page of the tag fixed at construction and rebuilds the answer
 * as a ShowListModel; the type argument plays no part, so every instance serves a single tag.
 */
package com.daltedex.module_callershow.model.datasource;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.commons.UnwrapTransformer;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.search.tag.ShowTagDetailWrapperModel;
import com.daltedex.module_callershow.util.BeanUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * The shows that carry one tag, page by page.
 */
public class TagSourceManager extends BaseSourceManager {

    private final int mTagId;

    public TagSourceManager(int tagId) {
        mTagId = tagId;
    }

    @Override
    protected Observable<ShowListModel> fetchPage(final int page, int type) {
        return NetHandler.createService(CallerService.class)
                .listShowItemByTagId(CallerEntry.getToken(), mTagId, page)
                .compose(new UnwrapTransformer<ShowTagDetailWrapperModel>())
                .map(new Func1<ShowTagDetailWrapperModel, ShowListModel>() {
                    @Override
                    public ShowListModel call(ShowTagDetailWrapperModel wrapper) {
                        ShowListModel model = new ShowListModel();
                        // The page number is the one requested, which is why page is final, so the
                        // base class caches the page under the number it asked for.
                        model.page = page;
                        // The boolean has-next flag becomes 1 or 0 in the model's int field.
                        model.hasNext = wrapper.isHasNext() ? 1 : 0;
                        model.list = new ArrayList<>();
                        // A missing item model or show list yields an empty page rather than an
                        // error.
                        if (wrapper.getCategoryTagItemModel() != null && wrapper.getCategoryTagItemModel().getShowItems() != null) {
                            for (ShowItem item : wrapper.getCategoryTagItemModel().getShowItems()) {
                                model.list.add(BeanUtil.convertShowItem(item));
                            }
                        }
                        // pageSize counts the shows actually received, e.g. 0 for an empty tag
                        // page.
                        model.pageSize = model.list.size();
                        return model;
                    }
                });
    }
}
