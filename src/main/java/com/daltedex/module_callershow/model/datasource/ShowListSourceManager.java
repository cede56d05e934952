/*
 * fetchPage asks the server for one category page with the user token. The shared instance carries
 * self type 0 and serves every other category, so they share one cache; the package-private
 * constructor lets the factory make separate instances carrying a self type.
 */
package com.daltedex.module_callershow.model.datasource;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.commons.UnwrapTransformer;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowListModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * The shows of one category, page by page; the show list and the detail page share its cache. The user's
 * own shows are the category SourceManagerFactory.CAT_ID_SELF, of one kind (uploaded...).
 */
public class ShowListSourceManager extends BaseSourceManager {

    private static final ShowListSourceManager sInstance = new ShowListSourceManager(0);

    private final int mSelfType;

    ShowListSourceManager(int selfType) {
        mSelfType = selfType;
    }

    public static ShowListSourceManager getInstance() {
        return sInstance;
    }

    @Override
    protected Observable<ShowListModel> fetchPage(int page, int catId) {
        Map<String, Object> params = new HashMap<>();
        params.put("_token", CallerEntry.getToken());
        params.put("cat_id", catId);
        params.put("page", page);
        // The self type is sent only for the user's own category; other categories ignore
        // mSelfType.
        if (catId == SourceManagerFactory.CAT_ID_SELF) {
            params.put("type", mSelfType);
        }
        // The unwrap step yields the ShowListModel that the base class caches by its page field.
        return NetHandler.createService(CallerService.class)
                .getShowList(params)
                .compose(new UnwrapTransformer<ShowListModel>());
    }
}
