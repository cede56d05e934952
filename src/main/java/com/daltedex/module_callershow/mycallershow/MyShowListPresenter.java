/*
 * Loads pages of the user's own caller shows for one type and hands them to an
 * IShowListContract.View. Each request runs on the io scheduler and is delivered on the main
 * thread. A null result and an error both reach the view as onShowListFailure. All requests share
 * one CompositeSubscription, which onDestroy clears. onDestroy also releases the data source,
 * after which the presenter must not be used.
 */
package com.daltedex.module_callershow.mycallershow;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.model.datasource.SourceManagerContract;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showlist.IShowListContract;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyShowListPresenter {
    private static final String TAG = StringDecoder.decode("");
    private final IShowListContract.View mView;
    private final CompositeSubscription mCompositeSubscription;
    private SourceManagerContract mSourceManagerContract;
    /**
     * The -99 start value is always replaced by the constructor's type.
     */
    private int currenMyCallerShowType = -99;

    public MyShowListPresenter(IShowListContract.View view, int type) {
        this.mView = view;
        this.mCompositeSubscription = new CompositeSubscription();
        this.currenMyCallerShowType = type;
        // The source is picked by the fixed self category together with the type, so each type has
        // its own source.
        this.mSourceManagerContract = SourceManagerFactory.getManagerContract(SourceManagerFactory.CAT_ID_SELF, this.currenMyCallerShowType);
    }

    /**
     * Always returns the self category, whatever the type.
     */
    public int getmCurrTypedId() {
        return SourceManagerFactory.CAT_ID_SELF;
    }

    /**
     * Each call adds its own subscription. Calls made before an earlier page returns can therefore
     * deliver results in either order.
     */
    public void fetchShowList(int currPage) {
        Subscription subscription = mSourceManagerContract.loadShowListData(currPage, getmCurrTypedId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShowListModel>() {
                    @Override
                    public void call(ShowListModel showListModel) {
                        if (mView == null) return;
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                        // A null model is passed on as a failure with an empty message, not as an
                        // empty list.
                        if (showListModel != null) {
                            mView.onShowList(showListModel);
                        } else {
                            TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
                            mView.onShowListFailure("");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView == null) return;
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                        mView.onShowListFailure("");
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    public void deleteCacheItems(List<Integer> ids){
        mSourceManagerContract.deleteCacheItems(ids);
    }

    /**
     * The source is cleared and then set to null. Any later fetchShowList or deleteCacheItems call
     * would fail on it.
     */
    public void onDestroy() {
        this.mCompositeSubscription.clear();
        this.mSourceManagerContract.clearAll();
        this.mSourceManagerContract = null;
    }
}
