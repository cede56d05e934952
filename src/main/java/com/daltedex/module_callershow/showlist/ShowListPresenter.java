/*
 * Fetches a category's show pages on the io scheduler and delivers them on the main thread as
 * hybrid rows. The list ad is requested once when the presenter is built; if it has arrived by the
 * time page 1 loads, it is inserted as an ad row. Each fetch's subscription is kept, so onDestroy
 * can cancel loads still in flight and release the ad presenter.
 */
package com.daltedex.module_callershow.showlist;

import android.text.TextUtils;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.model.datasource.ShowListSourceManager;
import com.daltedex.module_callershow.net.models.ShowHybridModel;
import com.daltedex.module_callershow.net.models.ShowListHybridModel;
import com.daltedex.module_callershow.net.models.ShowListModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the pages of a category's shows for the show list. The first page gets the list's ad, when one
 * came, at a place between 2 and 4 fixed by the user's token.
 */
public class ShowListPresenter {
    private final IHybridShowListContract.View mView;
    private final CommercialAdPresenter mAdPresenter;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Set asynchronously by the ad callback; stays null until an ad arrives, and page 1 carries no
     * ad while it is null.
     */
    private AD mListAd;

    public ShowListPresenter(IHybridShowListContract.View view) {
        mView = view;
        mAdPresenter = new CommercialAdPresenter(CallerEntry.getAppContext(), AdModuleConstant.SHOW_LIST_TU, new IAdView() {
            @Override
            public void renderAd(List<AD> ads) {
                if (ads != null && !ads.isEmpty()) {
                    // Only the first ad returned is kept. A null or empty result leaves any
                    // earlier ad in place.
                    mListAd = ads.get(0);
                }
            }
        }, 1);
        // The ad request starts at construction, so it runs alongside the first page fetch.
        mAdPresenter.fetchIfNeeded();
    }

    public CommercialAdPresenter getAdPresenter() {
        return mAdPresenter;
    }

    public void fetchShowList(final int page, int catId, final boolean isRefresh, final boolean clickFirstItem) {
        Subscription subscription = ShowListSourceManager.getInstance().loadShowListData(page, catId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShowListModel>() {
                    @Override
                    public void call(ShowListModel model) {
                        // The page number is passed along so that only page 1 can receive the ad
                        // row.
                        mView.onShowList(new ShowListHybridModel(model, toRows(model, page)), isRefresh, clickFirstItem);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A throwable with no message is reported as the text "null", since
                        // String.valueOf turns a null message into that word.
                        mView.onShowListFailure(String.valueOf(throwable.getMessage()));
                    }
                });
        // Kept so onDestroy can unsubscribe it and the view is not called after it is gone.
        mSubscriptions.add(subscription);
    }

    private List<ShowHybridModel> toRows(ShowListModel model, int page) {
        List<ShowHybridModel> rows = new ArrayList<>();
        // A missing model or list yields no rows, and then no ad row either.
        if (model == null || model.list == null) {
            return rows;
        }
        for (ShowListModel.Data data : model.list) {
            rows.add(new ShowHybridModel().setType(ShowHybridModel.TYPE.NORMAL).setData(data));
        }
        // The ad goes only on page 1, and only when it is already held.
        if (page == 1 && mListAd != null) {
            String token = CallerEntry.getToken();
            // The token's hash, made non-negative, modulo 3 plus 2 gives 2, 3 or 4, the same for a
            // given token every time; a hash of 7 gives 7 % 3 + 2 = 3. A null token is hashed as
            // the empty string, so this never throws.
            int position = Math.abs((TextUtils.isEmpty(token) ? "" : token).hashCode()) % 3 + 2;
            // Capped at the row count, so a short page of 2 rows gets the ad at the end instead of
            // throwing.
            rows.add(Math.min(position, rows.size()), new ShowHybridModel().setType(ShowHybridModel.TYPE.AD).setAD(mListAd).setDefaultAD());
        }
        return rows;
    }

    public void onDestroy() {
        // clear unsubscribes pending fetches, so their callbacks never reach a destroyed view.
        mSubscriptions.clear();
        mAdPresenter.onDestroy();
    }
}
