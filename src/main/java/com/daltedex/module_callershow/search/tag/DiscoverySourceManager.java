/*
 * One shared instance that builds the request for one page of tag sections, sending the caller
 * token, and unwraps the response with UnwrapTransformer. The service is created on every call,
 * and threading is left to whoever subscribes.
 */
package com.daltedex.module_callershow.search.tag;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.commons.UnwrapTransformer;
import com.daltedex.module_callershow.net.CallerService;

import rx.Observable;

/** Pages of the tags shown on the search page. */
public class DiscoverySourceManager {
    private static final DiscoverySourceManager sInstance = new DiscoverySourceManager();

    public static DiscoverySourceManager getInstance() {
        return sInstance;
    }

    public Observable<ShowTagWrapperModel> getTagSections(int page) {
        return NetHandler.createService(CallerService.class)
                .listTags(CallerEntry.getToken(), page)
                .compose(new UnwrapTransformer<ShowTagWrapperModel>());
    }
}
