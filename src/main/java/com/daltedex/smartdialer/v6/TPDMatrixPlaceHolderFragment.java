/*
 * Shows the caller-show home page as a child fragment once an auth token is available. When its
 * view is first created, it adds a wrapper layout and then either adds the child at once or shows
 * a loading child and polls for the token for up to ten seconds. A category change requested
 * before the child exists is remembered by a flag and applied when the child is added. Visibility
 * is passed on to the child.
 */
package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.home.CallerShowHomeFragment;
import com.daltedex.module_callershow.home.CallerShowWrapperFragment;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.hunting.matrix_callershow.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class TPDMatrixPlaceHolderFragment extends TPDTabFragment {

    private static final String TAG = "TPDMatrixPlaceHolderFragment";
                                        
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private CallerShowWrapperFragment mCallerShowWrapperFragment;
    private CallerShowHomeFragment mCallerShowHomeFragment;

    private Subscription mNoahSubscription;
    /**
     * Set when changeToCatId runs before the child exists; only the fact of the request is kept,
     * not the id.
     */
    private boolean mNewestFlag = false;
    /**
     * Holds the token polling subscription; it is null once the child has been added or the view
     * destroyed.
     */
    private Subscription mAuthSubscription;

    public TPDMatrixPlaceHolderFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onVisibleCreateView() {
        Context ctx = getContext();
        // Without a context nothing can be inflated, so the case is reported and the activity
        // closed; token polling never starts.
        if (ctx == null) {
            CrashReport.postCatchedException(new IllegalStateException("TPDLiveHometownFragment_onVisibleCreateView_confused_case"));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            initView(ctx);
            checkNoahMessage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkNoahMessage();
        }

        // 同步可见状态给子 fragment
        if (mCallerShowHomeFragment != null) {
            mCallerShowHomeFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    private void initView(Context context) {
        View rootView = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_fate_wrapper);
        mRootView.addView(rootView, LayoutParaUtil.fullPara());

        waitTokenReady();
    }

    private void waitTokenReady() {
        // A null or empty token means the account is not ready yet; the loading child fills the
        // container meanwhile.
        if (TextUtils.isEmpty(AccountUtil.getAuthToken())) {
            showLoadingDialog();
            TPDMatrixPlaceHolderFragment fragment = this;
            // Ticks after 1 s and then every second, 10 ticks at most, observed on the main thread
            // so the fragment transactions run there. A tick that finds a token adds the child,
            // which unsubscribes and stops further ticks. If no token has appeared after the tenth
            // tick, completion adds the child anyway. On error only a log is written, and the
            // loading child stays.
            mAuthSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                    .take(10)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (!TextUtils.isEmpty(AccountUtil.getAuthToken())) {
                            fragment.doAddMatrixFragment();
                        }
                    }, throwable -> {
                        TLog.e(TAG, "interval error :" + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }, () -> fragment.doAddMatrixFragment());
        } else {
            doAddMatrixFragment();
        }
    }

    private void showLoadingDialog() {
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.container, LoadingFragment.newInstance(getClass().getSimpleName()));
    }

    private void doAddMatrixFragment() {
        // Ending the poll here stops any further ticks from adding the child again.
        if (mAuthSubscription != null) {
            if (!mAuthSubscription.isUnsubscribed()) {
                mAuthSubscription.unsubscribe();
            }
            mAuthSubscription = null;
        }

        // The child is created once and reused when the view is rebuilt.
        if (mCallerShowHomeFragment == null) {
            mCallerShowHomeFragment = new CallerShowHomeFragment();
            if (getArguments() != null) {
                TLog.i(TAG, "args = " + getArguments().toString());
                mCallerShowHomeFragment.setArguments(getArguments());
            }
        }

        // 初始化前已请求切换分类
        if (mNewestFlag) {
            // Always -1, because the requested id was not stored.
            mCallerShowHomeFragment.changeToCatId(-1);
        }
        // replace swaps out the loading child if it was shown.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mCallerShowHomeFragment).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isCurrentPage()) {
            checkNoahMessage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void checkNoahMessage() {
        TLog.i(TAG, "checkNoahMessage");

        if (mNoahSubscription != null && !mNoahSubscription.isUnsubscribed()) {
            mNoahSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeSubscription.clear();
        if (mNoahSubscription != null && !mNoahSubscription.isUnsubscribed()) {
            mNoahSubscription.unsubscribe();
        }

        // Ending the poll here means no later tick tries a transaction on the destroyed view.
        if (mAuthSubscription != null) {
            if (!mAuthSubscription.isUnsubscribed()) {
                mAuthSubscription.unsubscribe();
            }
            mAuthSubscription = null;
        }
    }

    /**
     * Before the child exists, the id is dropped and only mNewestFlag is set, so the child is
     * later switched to -1.
     */
    public void changeToCatId(int catId) {
        if (mCallerShowHomeFragment != null) {
            mCallerShowHomeFragment.changeToCatId(catId);
        } else {
            mNewestFlag = true;
        }
    }

    /**
     * Ignored while the child does not exist yet; unlike changeToCatId, nothing is remembered.
     */
    public void changeToCatName(String catName){
        if (mCallerShowHomeFragment != null) {
            mCallerShowHomeFragment.changeToCatName(catName);
        }
    }

    /**
     * True once doAddMatrixFragment has created the child, even if its commit has not run yet.
     */
    public boolean isInit() {
        return mCallerShowHomeFragment != null;
    }
}
