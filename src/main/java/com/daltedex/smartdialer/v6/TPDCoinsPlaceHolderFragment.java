package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.lottery.coins.CoinsFragment;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.hunting.matrix_callershow.R;

import rx.subscriptions.CompositeSubscription;

/**
 * Hosts a CoinsFragment as a child and forwards visibility, event source, task navigation and
 * activity results to it. Calls made before onViewCreated creates the child are dropped; the
 * visible hint is handed to the child once the child's view exists.
 */
public class TPDCoinsPlaceHolderFragment extends TPDTabFragment {

    private CoinsFragment mCoinFragment;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public TPDCoinsPlaceHolderFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept across view recreation, so the child container is added to the same
        // layout.
        if (mRootView == null) {
            mRootView = new LinearLayout(getContext());
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mCoinFragment != null) {
            mCoinFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View rootView = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_fate_wrapper);
        mRootView.addView(rootView, LayoutParaUtil.fullPara());

        // The child instance is reused when the view is recreated, so its state is not rebuilt.
        if (mCoinFragment == null) {
            mCoinFragment = new CoinsFragment();
        }

        // commitAllowingStateLoss avoids a throw if the state was already saved; the transaction
        // may then be lost on restore.
        // The child starts with the default hint; once its view is there it gets the host's own.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mCoinFragment)
                .runOnCommit(() -> mCoinFragment.setUserVisibleHint(getUserVisibleHint())).commitAllowingStateLoss();
    }

    public void setEventSource(int source) {
        if (mCoinFragment != null) {
            mCoinFragment.setEventSource(source);
        }
    }

    public void gotoTaskView() {
        if (mCoinFragment != null) {
            mCoinFragment.gotoTaskView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded by hand so the child sees results for requests it started.
        super.onActivityResult(requestCode, resultCode, data);
        if (mCoinFragment != null) {
            mCoinFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
