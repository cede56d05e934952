/*
 * Root page for the main screen's tabs. It returns one reusable LinearLayout root and calls
 * onVisibleCreateView once, at the first moment the root exists and the page is visible. The hint
 * check in onViewCreated and the setUserVisibleHint override cover the two orders these can arrive
 * in. mCurrentPage is set only by the host and is separate from visibility.
 */
package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.fragment.BaseFragment;

/**
 * A page of the main screen. Its content is built in onVisibleCreateView, the first time the page
 * is both created and shown; until then the page is an empty root.
 */
public class TPDTabFragment extends BaseFragment {
    protected LinearLayout mRootView;
    public TPDTabButton tabBarButton;
    private boolean mCurrentPage;
    private boolean mViewCreated;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // The root is kept across view recreation, so content already built in it survives and
            // is not built twice.
            mRootView = new LinearLayout(getContext());
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            createVisibleView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView. Until the root exists, building waits for
        // onViewCreated.
        if (isVisibleToUser && mRootView != null) {
            createVisibleView();
        }
    }

    private void createVisibleView() {
        // mViewCreated makes onVisibleCreateView run at most once per fragment instance.
        if (!mViewCreated) {
            mViewCreated = true;
            onVisibleCreateView();
        }
    }

    protected void onVisibleCreateView() {
    }

    public boolean isViewCreated() {
        return mViewCreated;
    }

    public void setCurrentPage(boolean currentPage) {
        mCurrentPage = currentPage;
    }

    public boolean isCurrentPage() {
        return mCurrentPage;
    }
}
