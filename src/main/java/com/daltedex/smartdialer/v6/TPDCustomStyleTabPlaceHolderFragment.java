/*
 * Hosts a CustomStyleFragment as a child of a tab page. The child receives this fragment's
 * arguments, and its tab-change requests are relayed to a trigger that the caller sets.
 */
package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.home.CustomStyleFragment;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.hunting.matrix_callershow.R;
import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Action0;

public class TPDCustomStyleTabPlaceHolderFragment extends TPDTabFragment {

    private static final String TAG = "TPDCustomStyleTabPlaceHolderFragment";

    private CustomStyleFragment mCustomStyleFragment;

    public TPDCustomStyleTabPlaceHolderFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Without a context nothing can be inflated, so the case is reported to the crash reporter and
     * the activity is closed instead of the view being built.
     */
    @Override
    protected void onVisibleCreateView() {
        Context ctx = getContext();
        if (ctx == null) {
            CrashReport.postCatchedException(new IllegalStateException("TPDLiveHometownFragment_onVisibleCreateView_confused_case"));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            initView(ctx);
        }
    }


    private void initView(Context context) {
        View rootView = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_fate_wrapper);
        mRootView.addView(rootView, LayoutParaUtil.fullPara());

        // The child is created once and then reused, so the arguments and the trigger relay are
        // set only on first creation.
        if (mCustomStyleFragment == null){
            mCustomStyleFragment = CustomStyleFragment.newInst();

            if (getArguments() != null){
                TLog.i(TAG,"args = " + getArguments().toString());
                mCustomStyleFragment.setArguments(getArguments());
            }

            // tabChangeTrigger is read when the child fires, not now, so a trigger set after
            // initView still takes effect; if none is set, the request is ignored.
            mCustomStyleFragment.setTriggerTabChange(new Action0() {
                @Override
                public void call() {
                    if (tabChangeTrigger != null){
                        tabChangeTrigger.call();
                    }
                }
            });
        }

        // commitAllowingStateLoss avoids a throw if the state was already saved; the transaction
        // may then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mCustomStyleFragment).commitAllowingStateLoss();
    }

    private Action0 tabChangeTrigger;

    public void setTabChangeTrigger(Action0 trigger){
        tabChangeTrigger = trigger;
    }


}
