/*
 * Extends Serializable so an implementation can go into an intent or a Bundle; callers load pages,
 * may save and restore the cache around recreation, and reach likes and downloads through the same
 * object.
 */
package com.daltedex.module_callershow.model.datasource;

import android.os.Bundle;

import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

/**
 * Where a list of shows comes from (a category, a search, a tag, one pushed show...): its pages, their
 * cache, likes, downloads, and the show set as the caller show. Passed to the detail page in its intent.
 */
public interface SourceManagerContract extends Serializable {

    void recoveryCache(Bundle savedInstanceState);

    void saveCache(Bundle outState);

    void deleteCacheItems(List<Integer> deletePosition);

    /**
     * BaseSourceManager matches this argument against each cached show's id, not a list position.
     */
    ShowListModel.Data getItemFromCache(int position);

    Observable<List<ShowListModel>> loadFromCache();

    Observable<ShowListModel> loadShowListData(int page, int type);

    /**
     * Follows on from the pages and type of earlier loadShowListData calls.
     */
    Observable<ShowListModel> loadMoreShowListData();

    Observable<Boolean> changeLikeState(int showId, boolean isLike);

    void clearAll();

    void setCurrentUsingShowModel(ShowItem currentModel, List<ContactModel> contacts);

    Observable<Float> downloadShowItemSource(ShowItem showItem);
}
