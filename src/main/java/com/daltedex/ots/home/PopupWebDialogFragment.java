/*
 * newInstance stores the back flag in the fragment arguments. onCreateDialog reads the flag back
 * and builds a two-button dialog, whose buttons report the choice and that flag to the host
 * activity.
 */
package com.daltedex.ots.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Asks, when the web popup is closed, whether to watch the reward video first. The host hears
 * the choice: 0 leave, 1 watch.
 */
public class PopupWebDialogFragment extends DialogFragment {
    private static final String KEY_IS_BACK = "is_back";

    public interface PopupWebDialogFragmentListener {
        void onDialogFragmentDismiss(int type, boolean isBack);
    }

    public static PopupWebDialogFragment newInstance(boolean isBack) {
        PopupWebDialogFragment fragment = new PopupWebDialogFragment();
        Bundle args = new Bundle();
        // Arguments are restored by the framework when the fragment is recreated, unlike a plain
        // field.
        args.putBoolean(KEY_IS_BACK, isBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean isBack = getArguments().getBoolean(KEY_IS_BACK);
        // The host activity must implement the listener, or this cast throws ClassCastException.
        final PopupWebDialogFragmentListener listener = (PopupWebDialogFragmentListener) getActivity();
        // Back and outside touches cannot dismiss the dialog, so it closes only through a button
        // and the host always hears a choice.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage("看完视频再走，领取奖励？")
                .setNegativeButton("残忍离开", (dialog, which) -> listener.onDialogFragmentDismiss(0, isBack))
                .setPositiveButton("看视频", (dialog, which) -> listener.onDialogFragmentDismiss(1, isBack))
                .create();
    }
}
