/*
 * Keeps one process-wide cache of ad lists keyed by an int tu, plus at most one ad image held as
 * bytes. StartCache runs an AdNativePresenter fetch on the IO scheduler and stores each non-empty
 * list it renders under that tu. For AD_REDPACKET_TU and AD_REDPACKET_BOX_TU it also loads the
 * first ad's image through Glide into a soft-referenced byte array. Readers then take the whole
 * list, its first ad, or ads in rotation through one shared index that clearAdIndex resets.
 */
package com.daltedex.dialer.commercial.strategy.handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.adbase.AdNativePresenter;
import com.daltedex.dialer.commercial.fortune.HomeTownAdConstant;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.dialer.commercial.strategy.model.AdCacheModel;
import com.daltedex.dialer.commercial.util.CommercialUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 广告缓存策略
 */
public class AdCacheManager {

    /**
     * Volatile so the double-checked lock in getInstance cannot publish a partly built instance.
     */
    private static volatile AdCacheManager sAdCacheManager;

    private String TAG = StringDecoder.decode("");

    private boolean mIsCaching = false;//正在预加载
    private AdNativePresenter mNativePresenter;//拉取ad
    private HashMap<Integer,List<AD>> mCacheList;//缓存容器
    /**
     * One index serves every tu; -1 means the next rotating read returns element 0.
     */
    private int mAdIndex = -1;//缓存拉取index，防止过于重复
    /**
     * Cleared before each put, so it holds at most one ad. The SoftReference lets the garbage
     * collector drop the bytes under memory pressure, after which getCacheImg returns null.
     */
    private Map<AD,SoftReference<byte[]>> mPicMap;//图片缓存
    private AdCacheManager(){
       mCacheList = new HashMap<>();
       mPicMap = new HashMap<>();
    }

    public static AdCacheManager getInstance(){
        if(sAdCacheManager == null){
            synchronized (AdCacheManager.class){
                if(sAdCacheManager == null){
                    sAdCacheManager = new AdCacheManager();
                }
            }
        }
        return sAdCacheManager;
    }


    /**
     * 开启缓存
     */
    public void StartCache(final int tu,int adn){
        TLog.i(CommercialUtil.TAG,StringDecoder.decode("") + tu);
        mIsCaching = true;
        // flatMap swaps the tu for the presenter fetch, and subscribeOn moves presenter creation
        // and fetch to an IO thread. With no observeOn, the callbacks run on whatever thread the
        // presenter calls render from.
        Observable.just(tu)
                .flatMap(new Func1<Integer, Observable<AdCacheModel>>() {
                    @Override
                    public Observable<AdCacheModel> call(Integer tu) {
                        return getAdObservable(tu,adn);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AdCacheModel>() {
                    @Override
                    public void onCompleted() {
                        mIsCaching = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mIsCaching = false;

                    }

                    @Override
                    public void onNext(AdCacheModel adCacheModel) {
                        TLog.i(TAG,StringDecoder.decode("") + adCacheModel);
                        // An empty result leaves any list already cached for this tu in place.
                        if(!CommercialUtil.isEmpty(adCacheModel.mAdList)){
                            TLog.i(TAG,StringDecoder.decode(""),adCacheModel.mTu);
                            mCacheList.put(adCacheModel.mTu,adCacheModel.mAdList);
                            TLog.i(CommercialUtil.TAG,StringDecoder.decode("") + adCacheModel.mTu + StringDecoder.decode("") + adCacheModel.mAdList.size());

                            // Only the first ad's image is prepared, and only for these two tus.
                            if(tu == HomeTownAdConstant.AD_REDPACKET_TU || tu == HomeTownAdConstant.AD_REDPACKET_BOX_TU){
                                cacheImg(adCacheModel.mAdList.get(0));
                            }

                        }else{
                            TLog.i(TAG,StringDecoder.decode(""));
                        }
                        // getAdObservable emits lists but never completes, so on the success path
                        // it is a delivered list, not onCompleted, that lowers the flag.
                        mIsCaching = false;
                    }
                });
    }


    /**
     * 缓存广告图片
     */
    private void cacheImg(final AD ad){
        // Emptied before the load starts, so getCacheImg stops returning an older ad's image while
        // the new one loads. It is cleared again on arrival, so a load that finishes later still
        // leaves a single entry.
        mPicMap.clear();
        // The application context keeps the load independent of any screen; asBitmap().toBytes()
        // delivers the decoded image re-encoded as a byte array.
        Glide.with(CommercialManager.CommercialWrapper.getApplication())
                .load(ad.getImageUrl()).asBitmap().toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> transition) {
                        if(resource != null){
                            mPicMap.clear();
                            mPicMap.put(ad,new SoftReference<byte[]>(resource));
                            TLog.i(CommercialUtil.TAG,StringDecoder.decode(""));
                        }
                    }
                });
    }

    /**
     * 获取缓存图片
     */
    public byte[] getCacheImg(AD ad){

        // Lookup uses AD's equals and hashCode. The result is null when another ad is cached, when
        // none is, or when the bytes were collected.
        if(mPicMap.containsKey(ad)){
            SoftReference<byte[]> soft = mPicMap.get(ad);
            if(soft.get() != null){
                return soft.get();
            }
        }
        return null;
    }

    /**
     * 根据tu删除缓存的广告
     */
    public void RemoveCache(int tu){
        if(!CommercialUtil.isEmpty(mCacheList)){
            mCacheList.remove(tu);
        }
    }

    /**
     * 根据tu获取缓存广告
     */
    public List<AD> getCacheADList(int tu){

        // Returns the cached list object itself, so changes a caller makes to it show up in later
        // reads.
        if(mCacheList != null && mCacheList.containsKey(tu)){
            return mCacheList.get(tu);
        }
        return null;
    }

    /**
     * 根据tu获取缓存广告
     */
    public AD getCacheAD(int tu){

        if(mCacheList != null && mCacheList.containsKey(tu)){

            List<AD> list =  mCacheList.get(tu);
            // Returns null for an unknown tu or a null or empty list; otherwise it returns the
            // first ad every time, with no rotation.
            if(list != null && list.size() > 0 ) {
                return  list.get(0);
            }
        }
        return null;
    }

    /**
     * 清除缓存index
     */
    public void clearAdIndex() {
        mAdIndex = -1;
    }

    /**
     * 从缓存队列中不重复获取广告
     */
    public AD getUnRepeatCacheAD(int tu){
        if(mCacheList != null && mCacheList.containsKey(tu)){

            List<AD> list =  mCacheList.get(tu);
            if(list != null && list.size() > 0){
                // The index advances before the read and wraps to 0 at the end: with 3 ads it
                // gives 0, 1, 2, 0. Because it is shared, it carries across tus: after index 2
                // here, a call for a 2-ad tu gets 3, which wraps to 0.
                mAdIndex ++;
                if(mAdIndex >= list.size())
                    mAdIndex = 0;
                TLog.i(TAG,StringDecoder.decode("") + mAdIndex);
                return  list.get(mAdIndex);
            }
        }
        return null;
    }


    /**
     * put the ad to cache by tu
     */
    public void putCacheAD(int tu , List<AD> list){
        if(mCacheList == null){
            return ;
        }
        // Replaces any list already held for the tu; a null or empty list makes the getters return
        // null for it.
        mCacheList.put(tu,list);
    }

    /**
     * 将数组转换为list
     */
    private List<Integer> getList(int ...tus){
        List<Integer> list =  new ArrayList<>();

        if(tus != null){
            for(int tu : tus){
                list.add(tu);
            }
        }

        return  list;
    }


    /**
     * 获取广告的Observable
     */
    private Observable getAdObservable(final int tu,int adn){
        // Each subscription builds a fresh presenter, replacing mNativePresenter, and starts its
        // fetch. Every render call emits one model, and this Observable itself signals neither
        // completion nor error.
        return Observable.create(new Observable.OnSubscribe<AdCacheModel>() {
            @Override
            public void call(final Subscriber<? super AdCacheModel> subscriber) {
                mNativePresenter = new AdNativePresenter(CommercialManager.CommercialWrapper.getApplication(), new AdNativePresenter.IView() {
                    @Override
                    public void render(ControlServerData data, List<AD> adList) {
                        TLog.i(TAG,StringDecoder.decode("") + tu);
                        subscriber.onNext(new AdCacheModel(tu,adList));
                    }
                }, tu,adn);
                mNativePresenter.fetchIfNeeded(null);
            }
        });
    }


}
