/*
 * Caches ad control-server configuration per int tu, both in memory and as JSON in preferences,
 * and turns it into platform and placement pairs. The constructor reloads saved JSON for a fixed
 * list of five tus, so an earlier run's data is usable before any fetch. startCacheData fetches a
 * tu list on the IO scheduler, handles results on the main thread, and stores each result with its
 * refresh time. Only one fetch runs at a time; later requests are queued and replayed one per
 * finished fetch. checkCSUpdateTime refetches stale tus, and getSplashInfo and getTuInfo read
 * entries back.
 */
package com.daltedex.dialer.commercial.strategy.handler;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.fortune.HomeTownAdConstant;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.google.gson.Gson;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 广告控制策略模块
 */
public class AdControlServerManager {
    private static volatile AdControlServerManager sAdControlServerManager;
    private static final String TAG = StringDecoder.decode("");

    /**
     * These prefixes are joined with a tu to build preference keys: this one for the saved JSON
     * config, the next two for the last platform id and placement id.
     */
    private static String SPLASH_PLARTFORM_CS_PREFIX = StringDecoder.decode("");

    private static String SPLASH_PLARTFORM_PREFIX = StringDecoder.decode("");

    private static String SPLASH_PLACEMENT_PREFIX = StringDecoder.decode("");

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes before a fetched tu counts as stale.
     */
    private long mAllowTime = 30 * 60 * 1000;

    /**
     * Read and written only inside the synchronized startCacheData and onFetchEnd, which keeps
     * fetches to one at a time.
     */
    private boolean mIsFetching;
    // fetches asked for while another runs; the first starts when the running one ends
    private final List<Runnable> mWaitingFetches = new ArrayList<>();
    // cache control server
    private HashMap<Integer, ControlServerData> mControlServerMap;
    // each Tu update time
    private HashMap<Integer,Long> mRefreshTimeMap;

    /**
     * The maps are created before initServerMap because it fills mControlServerMap from
     * preferences. Refresh times are not restored, so every tu is due again after a restart.
     */
    private AdControlServerManager(){
        mRefreshTimeMap = new HashMap<>();
        mControlServerMap = new HashMap<>();
        initServerMap();
    }

    public static AdControlServerManager getInstance(){
        if(sAdControlServerManager == null){
            synchronized (AdControlServerManager.class){
                if(sAdControlServerManager == null){
                    sAdControlServerManager = new AdControlServerManager();
                }
            }
        }
        return sAdControlServerManager;
    }


    /**
     * 拉取下控制服配置
     */
    public void startCacheSplashCSData() {
        // Refetches all five tus regardless of age, with no callback.
        startCacheData(getCacheCSData(), null);
    }

    /**
     * 当前已经请求的tu是否已经超过请求时间
     */
    public void checkCSUpdateTime() {
        // A tu is refetched if it never succeeded in this process or its last success is at least
        // mAllowTime old. Fetched 31 minutes ago gives 1,860,000 >= 1,800,000, so it is refetched;
        // at 29 minutes it is skipped. An empty list still passes through startCacheData and
        // completes at once.
        List<Integer> data = new ArrayList<>();

        for (int cache: getCacheCSData()) {

            if (!mRefreshTimeMap.containsKey(cache)) {
                data.add(cache);
                TLog.i(TAG, StringDecoder.decode("") + cache);
                continue;
            }

            if (System.currentTimeMillis() - mRefreshTimeMap.get(cache) >= mAllowTime) {
                TLog.i(TAG, StringDecoder.decode("") + cache);
                data.add(cache);
            }
        }
        startCacheData(data , null);
    }


    /**
     * 根据tu列表拉取配置
     */
    public synchronized void startCacheData(final List<Integer> cacheList, final OnLoadCSCall call) {

        // While a fetch runs, this request is queued with its callback and the call returns at
        // once; it replays when onFetchEnd reaches it.
        if (mIsFetching) {
            mWaitingFetches.add(new Runnable() {
                @Override
                public void run() {
                    startCacheData(cacheList, call);
                }
            });
            return;
        }

        mIsFetching = true;

        // flatMap merges the per-tu requests, so results arrive in any order; observeOn puts the
        // map and preference writes on the main thread.
        Observable.from(cacheList)
                .flatMap(new Func1<Integer, Observable<ControllerInfo>>() {
                    @Override
                    public Observable<ControllerInfo> call(Integer integer) {
                        return getControllerObservable(integer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ControllerInfo>() {
                    @Override
                    public void onCompleted() {
                        TLog.i(StringDecoder.decode(""),StringDecoder.decode(""));
                        onFetchEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // One failing tu ends the merged stream and drops results not yet
                        // delivered. The caller can therefore get success calls for some tus
                        // followed by one failure call, and that failure call comes after the
                        // queue has moved on.
                        onFetchEnd();
                        if(call != null){
                            call.OnLoadCSFail();
                        }
                    }

                    @Override
                    public void onNext(ControllerInfo controllerInfo) {
                        if (controllerInfo != null) {
                            mControlServerMap.put(controllerInfo.mTu,controllerInfo.mControlServerData);
                            // The JSON saved here is what initServerMap reloads on the next start.
                            PrefUtil.setKey(SPLASH_PLARTFORM_CS_PREFIX + controllerInfo.mTu, new Gson().toJson(controllerInfo.mControlServerData));
                            TLog.i(StringDecoder.decode(""),StringDecoder.decode("") + controllerInfo.mTu + "   " + new Gson().toJson(controllerInfo.mControlServerData));
                            if(call != null){
                                call.OnLoadCSSuccess(controllerInfo.mControlServerData);
                            }

                            // Stamped only on success, so a tu whose fetch failed stays due for
                            // checkCSUpdateTime.
                            mRefreshTimeMap.put(controllerInfo.mTu,System.currentTimeMillis());
                        }
                    }
                });
    }

    /**
     * Clears the flag before running the queued request, so that request's startCacheData call
     * passes the check. Java locks are reentrant, so the nested synchronized call does not block.
     * Only the first queued request starts here; the rest wait, in order, for later ends.
     */
    private synchronized void onFetchEnd() {
        mIsFetching = false;
        if (!mWaitingFetches.isEmpty()) {
            mWaitingFetches.remove(0).run();
        }
    }

    /**
     * get control server cache data by tu
     */
    public ControlServerData getControlServerData(int tu) {
        if (mControlServerMap.containsKey(tu)) {
            return mControlServerMap.get(tu);
        }
        return null;
    }


    /**
     * get native exp id
     */
    public int getNativeExpId(int tu) {
        // Returns -1 both for an unknown tu and for a stored null entry.
        if (mControlServerMap.containsKey(tu)) {
            if (mControlServerMap.get(tu) == null) {
                return -1;
            }
            return mControlServerMap.get(tu).expid;
        }
        return -1;
    }



    /**
     * Changes memory only. Nothing is saved to preferences and no refresh time is set, so a later
     * fetch can overwrite this value.
     */
    public void setTuCS(int tu,ControlServerData cs){
        mControlServerMap.put(tu,cs);
    }
    /**
     * 获取闪屏Ad Id 根据闪屏位置
     */
    public List<SplashInfo> getSplashInfo(final int tu) {
        // Returns null when the tu or its data is missing, and an empty list when no entry
        // qualifies.
        if (!mControlServerMap.containsKey(tu)) {
            return null;
        }

        List<SplashInfo> list = new ArrayList<>();
        ControlServerData data = mControlServerMap.get(tu);

        if (data == null || data.dataId == null) {
            return null;
        }

        for (ControlServerData.DataId id : data.dataId) {
            // Only entries whose style equals the decoded constant count; null entries are
            // skipped.
            if (id == null || !StringDecoder.decode("").equals(id.style)){
                continue;
            }

            // A complete entry is returned and also saved as this tu's fallback pair. An
            // incomplete one reuses the last saved pair, with an empty placement if none was
            // saved. With matching entries (3, "p1") then (0, null), the result is two copies of
            // (3, "p1").
            if ((id.adPlatformId != 0 && !TextUtils.isEmpty(id.placementId))) {//不是可选设置
                PrefUtil.setKey(SPLASH_PLARTFORM_PREFIX + tu, id.adPlatformId);
                PrefUtil.setKey(SPLASH_PLACEMENT_PREFIX + tu, id.placementId);
                list.add(new SplashInfo(id.adPlatformId,id.placementId));
            } else {
                if (PrefUtil.getKeyInt(SPLASH_PLARTFORM_PREFIX + tu, 0) != 0) {//读缓存
                    list.add(new SplashInfo(PrefUtil.getKeyInt(SPLASH_PLARTFORM_PREFIX + tu, 0),PrefUtil.getKeyString(SPLASH_PLACEMENT_PREFIX + tu,"")));
                }
            }
        }
        return list;
    }


    /**
     * 根据tu获取Ad Id
     */
    public List<SplashInfo> getTuInfo(final int tu) {
        // Works like getSplashInfo without the style filter. Both write the same preference keys,
        // so each can change the other's fallback.
        if (!mControlServerMap.containsKey(tu)) {
            return null;
        }

        List<SplashInfo> list = new ArrayList<>();
        ControlServerData data = mControlServerMap.get(tu);

        if (data == null || data.dataId == null) {
            return null;
        }

        for (ControlServerData.DataId id : data.dataId) {
            if (id == null){
                continue;
            }

            if ((id.adPlatformId != 0 && !TextUtils.isEmpty(id.placementId))) {//不是可选设置
                PrefUtil.setKey(SPLASH_PLARTFORM_PREFIX + tu, id.adPlatformId);
                PrefUtil.setKey(SPLASH_PLACEMENT_PREFIX + tu, id.placementId);
                list.add(new SplashInfo(id.adPlatformId,id.placementId));
            } else {
                if (PrefUtil.getKeyInt(SPLASH_PLARTFORM_PREFIX + tu, 0) != 0) {//读缓存
                    list.add(new SplashInfo(PrefUtil.getKeyInt(SPLASH_PLARTFORM_PREFIX + tu, 0),PrefUtil.getKeyString(SPLASH_PLACEMENT_PREFIX + tu,"")));
                }
            }
        }
        return list;
    }


    /**
     * Both callbacks run on the main thread; success can fire once per tu within one fetch, and
     * failure at most once.
     */
    public interface OnLoadCSCall{
        void OnLoadCSSuccess(ControlServerData data);

        void OnLoadCSFail();

    }

    /**
     * 初始化服务器配置信息
     */
    private void initServerMap() {
        // Reads only the five fixed tus. A tu with no saved JSON stays absent, so its getters
        // return null or -1.
        for (int cacheTu : getCacheCSData()) {
            String cacheJson = PrefUtil.getKeyString(SPLASH_PLARTFORM_CS_PREFIX + cacheTu, "");
            if (!TextUtils.isEmpty(cacheJson)) {
                TLog.i(TAG, StringDecoder.decode("") + cacheTu);
                mControlServerMap.put(cacheTu, new Gson().fromJson(cacheJson, ControlServerData.class));
            }
        }
    }

    /**
     * 获取需要缓存配置的tu列表
     */
    private List<Integer> getCacheCSData() {
        return Arrays.asList(
                HomeTownAdConstant.AD_OTS_HOME_KEY_SPLASH_TU,
                HomeTownAdConstant.AD_OTS_LOCKSCREEN_SPLASH_TU,
                HomeTownAdConstant.AD_OTS_WIFI_CONNECTED_SPLASH_TU,
                HomeTownAdConstant.AD_OTS_HANGUP_SPLASH_TU,
                HomeTownAdConstant.AD_OTS_NEW_USER_EXIT_SPLASH_TU);
    }

    /**
     * 获取控制表的Observable
     */
    private Observable<ControllerInfo> getControllerObservable(final int tu){
        // Tags each tu's data with its tu so results from the merged stream can be stored by key.
        return CommercialManager.CommercialWrapper.getControlData(tu).subscribeOn(Schedulers.io())
                .flatMap(new Func1<ControlServerData, Observable<ControllerInfo>>() {
                    @Override
                    public Observable<ControllerInfo> call(ControlServerData s) {
                        return Observable.just(new ControllerInfo(tu,s));
                    }
                });
    }

    public static class ControllerInfo{
        public int mTu;
        public ControlServerData mControlServerData;
        public ControllerInfo(int tu,ControlServerData data){
            mTu = tu;
            mControlServerData = data;
        }
    }

    /**
     * The constructor's second argument is stored as the placement id.
     */
    public static class SplashInfo{
        public int mPlartformID;
        public String mPlacementID;
        public SplashInfo(int id,String tu){
            mPlartformID = id;
            mPlacementID = tu;
        }
    }

}
