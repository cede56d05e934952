/*
 * Supplies search-result show lists through SourceManagerContract, fetching pages from
 * CallerService.searchShow and caching each page in memory under a key built from the keyword and
 * page number. A single shared instance holds the current keyword, the page cache and the last
 * requested page. loadShowListData(page, keyWord) empties the cache when the keyword changes, and
 * loadMoreShowListData continues from the last page requested. Like changes are sent to the server
 * and copied into UsingShowItemManager and every cached page. downloadShowItemSource fetches a
 * show's audio and then its video, reporting scaled progress.
 */
package com.daltedex.module_callershow.search.result;

import android.os.Bundle;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.model.datasource.SourceManagerContract;
import com.daltedex.module_callershow.model.datasource.UsingShowItemManager;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.util.BeanUtil;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventCurrentUsingChanged;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchResultSourceManager implements SourceManagerContract{

    private static final String TAG = StringDecoder.decode("");

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SearchResultSourceManager sInstance;

    /**
     * Replaced whenever loadShowListData(page, keyWord) is called, so it may differ from the
     * keyword passed to getInstance.
     */
    private String mKeyword = "";
    //key=keyword + page, value=page data
    private Map<String,ShowListModel> mCache = new HashMap<>();
    //current paging depth
    private int mCurrentPage;

    private SearchResultSourceManager(String keyword){
        mKeyword = keyword;
    }

    private SearchResultSourceManager(){

    }

    /**
     * The keyword is used only when the first instance is created; later calls return that
     * instance unchanged, so a caller with a new keyword must pass it to loadShowListData(page,
     * keyWord).
     */
    public static SearchResultSourceManager getInstance(String keyword) {
        if (sInstance == null) {
            synchronized (SearchResultSourceManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchResultSourceManager(keyword);
                }
            }
        }
        return sInstance;
    }

    /**
     * Bundle save and restore, item deletion and position lookup do nothing in this source.
     */
    @Override
    public void recoveryCache(Bundle savedInstanceState) {

    }

    @Override
    public void saveCache(Bundle outState) {

    }

    @Override
    public void deleteCacheItems(List<Integer> deletePosition) {

    }
    @Override
    public ShowListModel.Data getItemFromCache(int position) {
        return null;
    }

    @Override
    public Observable<List<ShowListModel>> loadFromCache() {
        // Wraps the live map; its values are copied into a new list when subscribed, in HashMap
        // order, which is not page order.
        return Observable.just(mCache)
                .map(new Func1<Map<String, ShowListModel>, List<ShowListModel>>() {
                    @Override
                    public List<ShowListModel> call(Map<String, ShowListModel> map) {
                        return new ArrayList<>(map.values());
                    }
                });
    }

    /**
     * Stores the page in mCurrentPage before the request, so loadMoreShowListData moves past it
     * even if the request fails.
     */
    public Observable<ShowListModel> loadShowListData(int page) {
        mCurrentPage = page;
        Observable<ShowListModel> observable = NetHandler.createService(CallerService.class)
                .searchShow(CallerEntry.getToken(), mKeyword, page, 1)
                .map(new Func1<BaseResponse<ShowListModel>, ShowListModel>() {
                    @Override
                    public ShowListModel call(BaseResponse<ShowListModel> baseResponse) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + baseResponse.toString());
                        // A result code that ResponseUtil does not accept becomes a null item, not
                        // an error, so subscribers must handle null.
                        if (ResponseUtil.isFine(baseResponse.resultCode)) {
                            return baseResponse.result;
                        }
                        return null;
                    }
                }).doOnNext(new Action1<ShowListModel>() {
                    @Override
                    public void call(ShowListModel showListModel) {
                        // Runs only when a subscriber receives the item, and generateKey reads
                        // mKeyword at that moment, not at call time.
                        mCache.put(generateKey(page), showListModel);
                    }
                });
        return observable;
    }

    /**
     * For keyword "cat" and page 2 the key is "cat", then the decoded separator, then "2".
     */
    private String generateKey(int page) {
        return this.mKeyword + StringDecoder.decode("") + page;
    }

    @Override
    public Observable<ShowListModel> loadShowListData(int page, int type) {
        String key = generateKey(page);
        // Page 1 empties the whole cache, so a refresh always goes to the network; later pages are
        // served from the cache when present.
        if(page == 1){
            clearAll();
        }
        if(mCache.containsKey(key)){
            return Observable.just(mCache.get(key));
        }
        return loadShowListData(page);
    }

    /**
     * A different keyword empties the cache; this overload never reads the cache, it only fills it
     * through loadShowListData(page).
     */
    public Observable<ShowListModel> loadShowListData(int page, String keyWord){
        if(!mKeyword.equals(keyWord)){
            clearAll();
        }
        mKeyword = keyWord;
        return loadShowListData(page);
    }

    @Override
    public Observable<ShowListModel> loadMoreShowListData() {
        // The pre-increment updates mCurrentPage before the lookup; the two-argument overload does
        // not read the -1.
        return loadShowListData(++mCurrentPage, -1);
    }

    @Override
    public Observable<Boolean> changeLikeState(final int showId, final boolean isLike) {
        // Request body with two decoded keys: the show id, and 1 for like or 0 for unlike.
        Map<String, Integer> order = new HashMap<>();
        order.put(StringDecoder.decode(""), showId);
        order.put(StringDecoder.decode(""), isLike ? 1 : 0);
        return NetHandler.createService(CallerService.class)
                .changeLikeState(CallerEntry.getToken(), order)
                .doOnNext(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        //自己的视频集合需要改变点赞态
                        UsingShowItemManager.getInstance().checkLikeState(showId, isLike);
                        //本身的数据缓存也要改变点赞态
                        loadFromCache().toBlocking().subscribe(new Action1<List<ShowListModel>>() {
                            @Override
                            public void call(List<ShowListModel> showListModels) {
                                for (ShowListModel model : showListModels) {
                                    for (ShowListModel.Data data : model.list) {
                                        if (data.showId == showId) {
                                            data.isLike = isLike ? 1 : 0;
                                            // A count of 10 becomes 11 on like and 9 on unlike.
                                            data.likeCount += isLike ? 1 : -1;
                                        }
                                    }
                                }
                            }
                        });
                    }
                })
                .flatMap(new Func1<BaseResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(BaseResponse baseResponse) {
                        // Only code 2000 counts as success here and emits the new like state; any
                        // other code becomes a NetworkErrorException carrying the code and
                        // message.
                        if(baseResponse.resultCode == 2000) {
                            return Observable.just(isLike);
                        }else {
                            return Observable.error(new NetworkErrorException(baseResponse.resultCode, baseResponse.errMsg));
                        }
                    }
                });
    }

    @Override
    public void clearAll() {
        mCache.clear();
    }

    @Override
    public void setCurrentUsingShowModel(ShowItem currentModel, List<ContactModel> contacts) {
        // The change event is posted before UsingShowItemManager is updated; when CollectionUtils
        // reports the contacts empty, the overload without contacts is used.
        CsBus.getIns().post(new EventCurrentUsingChanged(currentModel.getShowId()));
        if (CollectionUtils.isEmpty(contacts)) {
            UsingShowItemManager.getInstance().setCurrentUsingShowModel(BeanUtil.convertShowItem(currentModel));
        } else {
            UsingShowItemManager.getInstance().setCurrentUsingShowModel(BeanUtil.convertShowItem(currentModel), contacts);
        }
    }

    @Override
    public Observable<Float> downloadShowItemSource(final ShowItem showItem) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(final Subscriber<? super Float> subscriber) {
                final String videoUrl = showItem.getVideoUrl();
                final String audioUrl = showItem.getAudioUrl();
                // Files go into a directory named by the show id; the audio and video names are
                // the title plus different decoded suffixes.
                final String fileDir = ExternalStorage.getDirectory(StringDecoder.decode("")).getAbsolutePath() + File.separator + showItem.getShowId();
                final String videoName = showItem.getTitle() + StringDecoder.decode("");
                final String audioName = showItem.getTitle() + StringDecoder.decode("");

                // Audio downloads first; the video download starts only from the audio success
                // callback, so a failed audio download never starts the video.
                FileUtils.downloadFileSync(audioUrl, fileDir, audioName, new FileUtils.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        FileUtils.downloadFileSync(videoUrl, fileDir, videoName, new FileUtils.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                // After both downloads succeed, a decoded-name file is created in
                                // the directory if absent; an IOException is only printed and
                                // success is still reported.
                                File file = new File(fileDir, StringDecoder.decode(""));
                                try {
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    // The final emission is 1f, followed by completion.
                                    subscriber.onNext(1f);
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onDownloading(float progress) {
                                // Every emission checks isUnsubscribed, so a caller that has
                                // unsubscribed receives nothing more.
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    // Video progress is mapped into the upper share: a listener
                                    // value of 50 emits 50 * 0.7 + 30 = 65.
                                    subscriber.onNext(progress * 0.7f + 30f);
                                }
                            }

                            @Override
                            public void onDownloadFailed() {
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    // 5002 marks a failed video download, 5001 a failed audio
                                    // download.
                                    subscriber.onError(new NetworkErrorException(5002, StringDecoder.decode("")));
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloading(float progress) {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            // Audio progress is mapped into the lower share: a listener value of
                            // 50 emits 15.
                            subscriber.onNext(progress * 0.3f);
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onError(new NetworkErrorException(5001, StringDecoder.decode("")));
                        }
                    }
                });
            }
        });
    }

}
