/*
 * Pages live in a TreeMap keyed by page number, so values() walks them in order and lastKey is the
 * highest page loaded; lookups, deletions and like changes edit those pages in place. Loading with
 * a new type clears the map first. Downloads and like changes report through Rx, failures as
 * NetworkErrorException.
 */
package com.daltedex.module_callershow.model.datasource;

import android.os.Bundle;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.util.BeanUtil;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventCurrentUsingChanged;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A source of show pages kept in a cache by page number; a subclass says how one page is fetched.
 */
public abstract class BaseSourceManager implements SourceManagerContract {

    protected final TreeMap<Integer, ShowListModel> mCache = new TreeMap<>();
    private int mType;

    /** One page of shows of this source (type: the category, or the id for a single show). */
    protected abstract Observable<ShowListModel> fetchPage(int page, int type);

    @Override
    public void recoveryCache(Bundle savedInstanceState) {
        // Read under the same key saveCache writes; a missing or non-map value leaves the current
        // cache untouched.
        Serializable cache = savedInstanceState.getSerializable(getClass().getName());
        if (cache instanceof Map) {
            mCache.clear();
            mCache.putAll((Map<Integer, ShowListModel>) cache);
        }
    }

    @Override
    public void saveCache(Bundle outState) {
        // Stores a new TreeMap, so later changes to mCache don't alter what the Bundle holds; the
        // pages inside are shared.
        outState.putSerializable(getClass().getName(), new TreeMap<>(mCache));
    }

    /** Drops the shows at these positions of the cached list. */
    @Override
    public void deleteCacheItems(List<Integer> deletePosition) {
        // Positions index all cached shows as one list in page order and go highest first, so a
        // removal never shifts one still pending. Example: with pages of 3 and 3 shows, position 4
        // skips page 1, becomes 1 and removes the second show of page 2.
        List<Integer> positions = new ArrayList<>(deletePosition);
        Collections.sort(positions, Collections.reverseOrder());
        // A position past the last show removes nothing; a position given twice removes two shows,
        // the second being the one that slid into its place.
        for (int position : positions) {
            for (ShowListModel model : mCache.values()) {
                if (position < model.list.size()) {
                    model.list.remove(position);
                    break;
                }
                position -= model.list.size();
            }
        }
    }

    /** The cached show with this id, or null. */
    @Override
    public ShowListModel.Data getItemFromCache(int showId) {
        for (ShowListModel model : mCache.values()) {
            for (ShowListModel.Data data : model.list) {
                if (data.showId == showId) {
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    public Observable<List<ShowListModel>> loadFromCache() {
        // Wraps a snapshot list of the cached pages; the page objects are the cached ones, not
        // copies.
        return Observable.just((List<ShowListModel>) new ArrayList<>(mCache.values()));
    }

    @Override
    public Observable<ShowListModel> loadShowListData(int page, int type) {
        // mType starts at 0, so a first load of type 0 keeps whatever was cached or restored.
        if (type != mType) {
            mCache.clear();
            mType = type;
        }
        return fetchPage(page, type).doOnNext(new Action1<ShowListModel>() {
            @Override
            public void call(ShowListModel showListModel) {
                // Nothing is cached until the returned observable is subscribed and emits; the key
                // is the page number the model carries.
                mCache.put(showListModel.page, showListModel);
            }
        });
    }

    @Override
    public Observable<ShowListModel> loadMoreShowListData() {
        // Pages 1 and 2 cached leads to page 3; an empty cache starts at page 1. The type stays
        // the current one.
        return loadShowListData(mCache.isEmpty() ? 1 : mCache.lastKey() + 1, mType);
    }

    @Override
    public Observable<Boolean> changeLikeState(final int showId, final boolean isLike) {
        Map<String, Integer> order = new HashMap<>();
        order.put("callershow_id", showId);
        order.put("like", isLike ? 1 : 0);
        return NetHandler.createService(CallerService.class)
                .changeLikeState(CallerEntry.getToken(), order)
                .flatMap(new Func1<BaseResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(BaseResponse baseResponse) {
                        // Any code but 2000 becomes an error carrying the server's code and
                        // message, and no local state changes.
                        if (baseResponse.resultCode != 2000) {
                            return Observable.error(new NetworkErrorException(baseResponse.resultCode, baseResponse.errMsg));
                        }
                        // The cached show is edited in place, so lists built from the cache show
                        // the change without a reload; e.g. liking a show with 10 likes sets
                        // isLike to 1 and likeCount to 11.
                        UsingShowItemManager.getInstance().checkLikeState(showId, isLike);
                        ShowListModel.Data data = getItemFromCache(showId);
                        if (data != null) {
                            data.isLike = isLike ? 1 : 0;
                            data.likeCount += isLike ? 1 : -1;
                        }
                        return Observable.just(isLike);
                    }
                });
    }

    @Override
    public void clearAll() {
        mCache.clear();
    }

    @Override
    public void setCurrentUsingShowModel(ShowItem currentModel, List<ContactModel> contacts) {
        CsBus.getIns().post(new EventCurrentUsingChanged(currentModel.getShowId()));
        UsingShowItemManager.getInstance().setCurrentUsingShowModel(BeanUtil.convertShowItem(currentModel), contacts);
    }

    /** Downloads the show's sound (the first 30%) and video into its folder. */
    @Override
    public Observable<Float> downloadShowItemSource(final ShowItem showItem) {
        // unsafeCreate gives no unsubscribe handling of its own, which is why every emission
        // checks isUnsubscribed first.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(final Subscriber<? super Float> subscriber) {
                final String fileDir = ExternalStorage.getDirectory(StringDecoder.decode("")).getAbsolutePath()
                        + File.separator + showItem.getShowId();
                final String videoName = showItem.getTitle() + ".mp4";
                // the name ShowDetailActivity.setCallerShow reads the sound under
                final String audioName = showItem.getTitle() + StringDecoder.decode("");
                // The video download starts only in the audio's success callback, so they run one
                // after another and an audio failure errors the stream before any video is
                // fetched.
                FileUtils.downloadFileSync(showItem.getAudioUrl(), fileDir, audioName, new Listener(subscriber, 0f, 0.3f) {
                    @Override
                    public void onDownloadSuccess() {
                        // Progress runs 0 to 30 for the sound and 30 to 100 for the video; e.g. a
                        // video progress of 50 reports 30 + 50 × 0.7 = 65.
                        FileUtils.downloadFileSync(showItem.getVideoUrl(), fileDir, videoName, new Listener(subscriber, 30f, 0.7f) {
                            @Override
                            public void onDownloadSuccess() {
                                if (!subscriber.isUnsubscribed()) {
                                    // 100 and completion are sent only after both files have
                                    // downloaded.
                                    subscriber.onNext(100f);
                                    subscriber.onCompleted();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /** Reports one file's download as a part of the whole. */
    private abstract static class Listener implements FileUtils.OnDownloadListener {
        private final Subscriber<? super Float> mSubscriber;
        private final float mStart;
        private final float mShare;

        Listener(Subscriber<? super Float> subscriber, float start, float share) {
            mSubscriber = subscriber;
            mStart = start;
            mShare = share;
        }

        @Override
        public void onDownloading(float progress) {
            if (!mSubscriber.isUnsubscribed()) {
                mSubscriber.onNext(mStart + progress * mShare);
            }
        }

        @Override
        public void onDownloadFailed() {
            if (!mSubscriber.isUnsubscribed()) {
                mSubscriber.onError(new NetworkErrorException(5001, StringDecoder.decode("")));
            }
        }
    }
}
