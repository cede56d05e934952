/*
 * Maps each emitted page to a new list with empty TYPE_DRAW_AD items inserted, counting shows from
 * zero again on every page.
 */
package com.daltedex.module_callershow.model.datasource;

import com.daltedex.module_callershow.model.ShowItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Puts an ad slot (a TYPE_DRAW_AD item) after every AD_SPAN shows of a page. On the first load the
 * slots start after the show the user opened, so nothing comes before it.
 */
public class AdInsertTransformer implements Observable.Transformer<List<ShowItem>, List<ShowItem>> {

    static final int AD_SPAN = 4;

    private final boolean mIsFirstLoad;
    private final int mCurrentId;

    public AdInsertTransformer(boolean isFirstLoad, int currentId) {
        mIsFirstLoad = isFirstLoad;
        mCurrentId = currentId;
    }

    @Override
    public Observable<List<ShowItem>> call(Observable<List<ShowItem>> source) {
        return source.map(new Func1<List<ShowItem>, List<ShowItem>>() {
            @Override
            public List<ShowItem> call(List<ShowItem> items) {
                List<ShowItem> result = new ArrayList<>();
                // On a first load counting starts at the show with mCurrentId, which counts as
                // one; if it never appears, no slot is added. Example: with the current show
                // third, slots follow the sixth and tenth shows; otherwise they follow the fourth
                // and eighth.
                boolean counting = !mIsFirstLoad;
                int count = 0;
                for (ShowItem item : items) {
                    result.add(item);
                    counting |= item.getShowId() == mCurrentId;
                    // The && keeps count unchanged until counting starts.
                    if (counting && ++count % AD_SPAN == 0) {
                        ShowItem ad = new ShowItem();
                        ad.setType(ShowItem.TYPE_DRAW_AD);
                        result.add(ad);
                    }
                }
                return result;
            }
        });
    }
}
