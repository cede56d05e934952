/*
 * Shows an indeterminate spinner centered in a frame and logs the source string the fragment was
 * created with.
 */
package com.daltedex.module_callershow.commons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.daltedex.base.tplog.TLog;

/** A page that shows a spinner while its host loads; the source names that host. */
public class LoadingFragment extends Fragment {
    private static final String KEY_SOURCE = "source";

    /**
     * The source goes into the fragment arguments rather than a field, so it is still there when
     * the system recreates the fragment from saved state.
     */
    public static LoadingFragment newInstance(String source) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs null as the source when the fragment was created without arguments, for example
        // through its no-argument constructor.
        TLog.i("LoadingFragment", "loading for %s", getArguments() == null ? null : getArguments().getString(KEY_SOURCE));
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
