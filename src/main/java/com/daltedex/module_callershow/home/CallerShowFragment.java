/*
 * Works out whether a fragment is really shown to the user from three signals: resume and pause,
 * the user-visible hint a pager sets, and the parent fragment's hint. All three lead into
 * onFragmentVisible and onFragmentInvisible, which keep the protected isVisible flag in step. On
 * becoming visible with a page name set through setPageName, it records two stat events: one
 * carries the name as a parameter, and the other's event name is formatted from it.
 */
package com.daltedex.module_callershow.home;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class CallerShowFragment extends BaseFragment implements IFragmentPageVisible {

    protected boolean isVisible = false;
    private String mPageName;

    @Override
    public void onFragmentInvisible() {
            TLog.i(CallerShowFragment.class, StringDecoder.decrypt(""),this);
            isVisible=false;
    }

    @Override
    public void onFragmentVisible() {
            TLog.i(CallerShowFragment.class, StringDecoder.decrypt(""),this);
            isVisible=true;
            // Stats are skipped while no page name is set, so setPageName must run before the page
            // first becomes visible for that showing to be counted.
            if (!TextUtils.isEmpty(mPageName)) {
                Map<String, Object> params = new HashMap<>();
                params.put(StringDecoder.decrypt(""), mPageName);
                NewStatRecorder.recordCallerShowMainEvent(StringDecoder.decrypt(""), params);
                NewStatRecorder.recordCallerShowMainEvent(String.format(StringDecoder.decrypt(""), mPageName), null);
            }
    }

    protected void setPageName(String pageName) {
        mPageName = pageName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a view only when the pager marks this page visible and any parent fragment is
        // visible too, so resuming a background tab does not count.
        if(getUserVisibleHint() && (getParentFragment() == null || (getParentFragment().getUserVisibleHint()))) {
            if(isHidden() == false){
                onFragmentVisible();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the check in onResume, so a pause only ends a showing that onResume would have
        // started.
        if(getUserVisibleHint() && (getParentFragment() == null || (getParentFragment().getUserVisibleHint()))) {
            if(isHidden() == false){
                onFragmentInvisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed, the hint change is left to onResume, which rechecks the
        // hint; this avoids reporting the same showing twice.
        if (isResumed()) {
            if(isVisibleToUser){
                onFragmentVisible();
            }else {
                onFragmentInvisible();
            }
        }
    }
}
