/*
 * Hosts one child container that shows a loading page, then either a category home page or an
 * error page, depending on a network request for show categories. The first load starts in
 * onActivityCreated and goes straight to the request. A retry from the error page may first wait
 * for a login token, using an account listener plus a timed activation poll. Request and event-bus
 * subscriptions share one composite that onDestroyView clears, together with the poll and the
 * listener. A category name requested before the data arrives is held and applied when the home
 * page is built, and screenshots are watched while the view lives.
 */
package com.daltedex.module_callershow.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.annotation.FullScreenFragment;
import com.cloud.annotation.TrackFragment;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.lottery.dialog.FeedbackEntranceDialog;
import com.daltedex.lottery.screenshot.RxScreenshotDetector;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.module_callershow.util.LockCatIdUtil;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatId;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatName;
import com.hunting.matrix_callershow.StringDecoder;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@FullScreenFragment
@TrackFragment
public class CallerShowWrapperFragment extends RxFragment {
    private static final String TAG = StringDecoder.decode("");
    private String mDefaultCatName = StringDecoder.decode("");
    /**
     * Holds the category request and the error-page bus subscription; clear() in onDestroyView
     * unsubscribes them yet keeps the composite usable if the view is created again.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private IAccountListener mAccountListener;
    /**
     * Activation poll timer; null whenever no poll is running.
     */
    private Subscription mAuthSubscription;

    private HomeFragment mHomeFragment;
    /**
     * Category name asked for through changeToCatName before data was loaded; changeToHomeFragment
     * consumes it and resets it to "".
     */
    private String stickyCateName = "";
    /**
     * Set true on the first successful category response and never reset here, so later
     * changeToCatName calls always go to the bus.
     */
    private boolean isDataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_caller_show_wrapper, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addScreenshot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing false means the first load never waits for a login token.
        loadData(false);
    }

    /**
     * Each call first swaps the container to the loading page, then either waits for a token or
     * requests categories. aLogin is true only when called from the error page's retry.
     */
    private void loadData(boolean aLogin) {
        loadLoadingFragment();
        subscribeForErrorPage();
        String token = CallerEntry.getToken();
        // The wait happens only when the network is up, this is a retry and the token is empty; in
        // every other case the request is sent at once.
        if (NetworkUtil.isNetworkAvailable() && aLogin && TextUtils.isEmpty(token)) {
            // A non-null listener means a wait is already running, so the call only shows the
            // loading page and starts no second poll.
            if (mAccountListener == null) {
                mAccountListener = new IAccountListener() {
                    @Override
                    public void onLoginSuccess(@NonNull String token) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""), token);
                    }

                    @Override
                    public void onTokenUpdate(String token) {
                        super.onTokenUpdate(token);
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""), token);
                        NewStatRecorder.recordEvent(StringDecoder.decode(""));
                        // Only a non-empty token ends the wait: data is loaded, the listener is
                        // removed and the poll is stopped so its completion handler cannot show
                        // the error page.
                        if (!TextUtils.isEmpty(token)) {
                            doLoadData();
                            AccountUtil.unregisterListener(mAccountListener);
                            mAccountListener = null;

                            if (mAuthSubscription != null) {
                                if (!mAuthSubscription.isUnsubscribed()) {
                                    mAuthSubscription.unsubscribe();
                                }
                                mAuthSubscription = null;
                            }
                        }
                    }
                };

                AccountUtil.registerListener(mAccountListener);

                // interval first fires after 3 s and then every 3 s; take(5) completes after the
                // fifth tick, about 15 s in, and each tick calls doActivate.
                mAuthSubscription = Observable.interval(3, TimeUnit.SECONDS)
                        .take(5)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                                CallerEntry.doActivate();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                                TLog.printStackTrace(throwable);
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                                // On completion, the error page is shown only if there is still no
                                // token and the listener was not already removed.
                                if (TextUtils.isEmpty(CallerEntry.getToken()) && mAccountListener != null) {
                                    AccountUtil.unregisterListener(mAccountListener);
                                    mAccountListener = null;

                                    changeToErrorFragment();
                                }
                            }
                        });
            }
        } else {
            doLoadData();
        }

    }

    /**
     * Runs the category request on the io scheduler and handles it on the main thread. A fine
     * result code marks the data loaded, saves the category ids and shows the home page with the
     * default name; any other code or an error shows the error page.
     */
    private void doLoadData() {
        String path = StringDecoder.decode("");
        Subscription subscription = NetHandler.createService(CallerService.class)
                .getShowCategories(CallerEntry.getToken(), path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ShowCategoryModel>>() {
                    @Override
                    public void call(BaseResponse<ShowCategoryModel> response) {
                        if (ResponseUtil.isFine(response.resultCode)) {
                            TLog.i(StringDecoder.decode(""), StringDecoder.decode(""), mDefaultCatName);
                            isDataLoaded = true;
                            LockCatIdUtil.saveCatIds(response.result);
                            changeToHomeFragment(response.result.list, mDefaultCatName);
                        } else {
                            changeToErrorFragment();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                        changeToErrorFragment();
                    }
                });
        // Adding to the composite lets onDestroyView cancel a request that is still in flight.
        mCompositeSubscription.add(subscription);
    }

    private void loadLoadingFragment() {
        // Results and bus events can arrive after the fragment is detached; this guard skips the
        // swap then.
        if (!isAdded()) return;
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_caller_show_wrapper_container,
                LoadingFragment.newInstance(getClass().getSimpleName()));
    }

    /**
     * The error page's retry calls loadData(true), the only path that can wait for a login token.
     */
    private void changeToErrorFragment() {
        if (!isAdded()) return;
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_caller_show_wrapper_container,
                ErrorPageFragment.newInstance(new ErrorPageFragment.ErrorPageListener() {
                    @Override
                    public void onRetryClick() {
                        loadData(true);
                    }

                    @Override
                    public boolean onSettingClick() {
                        return false;
                    }
                }));
    }

    /**
     * Posted at once whether or not the data is loaded; unlike a name, an id is not held for
     * later.
     */
    public void changeToCatId(int aCatId) {
        TLog.i(TAG, StringDecoder.decode(""), mDefaultCatName);
        CsBus.getIns().post(new EventForceCatId(aCatId));
    }

    /**
     * Before loading finishes, only the last name passed is kept; once loaded, it is posted to the
     * bus.
     */
    public void changeToCatName(String aName) {
        if (isDataLoaded) {
            CsBus.getIns().post(new EventForceCatName(aName));
        } else {
            stickyCateName = aName;
        }
    }

    private void subscribeForErrorPage() {
        Subscription subscription = CsBus.getIns().toObservable(EventChangeToErrorPage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventChangeToErrorPage>() {
                    @Override
                    public void call(EventChangeToErrorPage event) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                        changeToErrorFragment();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * A held name takes precedence over the default and uses the three-argument factory with true.
     * For example, changeToCatName("x") before the response builds the page with "x" and then
     * resets the held name, so a later reload uses the default name.
     */
    private void changeToHomeFragment(List<ShowCategoryModel.Data> aList, String aName) {
        mHomeFragment = HomeFragment.newInst(aList, mDefaultCatName);
        if (!TextUtils.isEmpty(stickyCateName)) {
            mHomeFragment = HomeFragment.newInst(aList, stickyCateName, true);
        }
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_caller_show_wrapper_container, mHomeFragment);
        stickyCateName = "";
    }

    /**
     * Forwarded only while this fragment is marked visible and a home page has been built.
     */
    public void searchClick() {
        if (getUserVisibleHint()) {
            if (mHomeFragment != null) {
                mHomeFragment.searchClick();
            }
        }
    }

    /**
     * Returns the argument string, or "" when there are no arguments or the value is empty.
     */
    private String fromDeeplink() {
        if (getArguments() != null) {
            TLog.i(TAG, StringDecoder.decode("") + getArguments().toString());
            String number = getArguments().getString(StringDecoder.decode(""), "");
            if (!TextUtils.isEmpty(number)) {
                return number;
            }
        }
        return "";
    }

    private FragmentManager getManager() {
        return getChildFragmentManager();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            Fragment f = getChildFragmentManager().findFragmentById(R.id.cs_fl_caller_show_wrapper_container);
            if (f != null) {
                f.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeSubscription.clear();
        if (mAuthSubscription != null) {
            if (!mAuthSubscription.isUnsubscribed()) {
                mAuthSubscription.unsubscribe();
            }
            mAuthSubscription = null;
        }
        if (mAccountListener != null) {
            AccountUtil.unregisterListener(mAccountListener);
            mAccountListener = null;
        }
    }

    /*
    listen for screenshots and offer the feedback entrance
     */
    private void addScreenshot() {
        // Uses the RxJava 2 chain, which bindToLifecycle ends with the fragment. An emission is
        // ignored unless the app is at the top. An empty string shows a toast; otherwise an event
        // is recorded and the feedback dialog opens with that string.
        RxScreenshotDetector.start(getActivity())
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (!CallerEntry.isOurAppAtTopNoOts(getActivity())) return;

                        if (TextUtils.isEmpty(object.toString())) {
                            ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                        } else {
                            NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), null);
                            FeedbackEntranceDialog.start(getActivity(), object.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
