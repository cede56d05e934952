/*
 * Shows an error page in a dark or light layout and hands its two buttons to a caller-supplied
 * listener. newInstance stores the style in the arguments Bundle, and onCreate reads it back,
 * falling back to dark. onCreateView inflates the matching layout through SkinManager and wires
 * both buttons to onClick. Retry goes straight to the listener, while the settings button lets the
 * listener handle it first and starts an activity only when the listener declines.
 */
package com.daltedex.dialer.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.baseutil.R;
import com.hunting.matrix_callershow.StringDecoder;

public class ErrorPageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG_STYLE = StringDecoder.decrypt("");

    public static int PAGE_STYLE_LIGHT = 1;
    public static int PAGE_STYLE_DARK = 2;

    /**
     * Kept only in memory, not in arguments, so a fragment the system recreates comes back with a
     * null listener and both buttons do nothing until setRetryListener is called again.
     */
    private ErrorPageFragment.ErrorPageListener mListener;
    private int mStyle;

    public static ErrorPageFragment newInstance(int style, ErrorPageFragment.ErrorPageListener listener) {
        ErrorPageFragment fragment = new ErrorPageFragment();
        fragment.setRetryListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_STYLE, style);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ErrorPageFragment newInstance(ErrorPageFragment.ErrorPageListener listener) {
        return newInstance(PAGE_STYLE_DARK, listener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The dark default also covers a Bundle built without the style key.
            mStyle = getArguments().getInt(TAG_STYLE, PAGE_STYLE_DARK);
        } else {
            mStyle = PAGE_STYLE_DARK;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        if (mStyle == PAGE_STYLE_DARK) {
            view = SkinManager.getInst().inflate(getContext(), R.layout.base_frag_error_dark, container, false);
            view.findViewById(R.id.base_frag_error_retry).setOnClickListener(this);
            view.findViewById(R.id.base_frag_error_network_setting).setOnClickListener(this);
        } else if (mStyle == PAGE_STYLE_LIGHT) {
            view = SkinManager.getInst().inflate(getContext(), R.layout.base_frag_error_light, container, false);
            view.findViewById(R.id.base_frag_error_retry).setOnClickListener(this);
            view.findViewById(R.id.base_frag_error_network_setting).setOnClickListener(this);
        } else {
            // Any style other than the two constants fails here; for example, newInstance(3, l)
            // throws when the view is created, not when the fragment is built.
            throw new RuntimeException(StringDecoder.decrypt(""));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.base_frag_error_retry) {
            retry();
        } else if (id == R.id.base_frag_error_network_setting) {
            gotoSetting();
        }
    }


    public void setRetryListener(ErrorPageFragment.ErrorPageListener listener) {
        this.mListener = listener;
    }

    /**
     * 回调重试点击
     */
    private void retry() {
        if (mListener != null) {
            mListener.onRetryClick();
        }
    }

    private void gotoSetting() {
        // A true result from onSettingClick means the listener handled the click; only false
        // starts the activity below, and a null listener skips both.
        if (mListener != null && !mListener.onSettingClick()) {
            startActivity(new Intent(StringDecoder.decrypt("")));
        }
    }

    public interface ErrorPageListener {
        void onRetryClick();

        boolean onSettingClick();
    }
}
