/*
 * Shows a plain alert with the ring-set-done message and one OK button; its null listener keeps
 * the default of closing the dialog. newInstance puts the from string into the arguments bundle,
 * which survives fragment re-creation.
 */
package com.daltedex.module_callershow.ringtone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.daltedex.module_callershow.R;

/** Tells that the ringtone is set. */
public class RingSetDoneAdDialog extends DialogFragment {
    private static final String ARG_FROM = "from";

    public static RingSetDoneAdDialog newInstance(String from) {
        RingSetDoneAdDialog dialog = new RingSetDoneAdDialog();
        Bundle args = new Bundle();
        args.putString(ARG_FROM, from);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() supplies the context, so the dialog must be built while the fragment is
        // attached.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.cs_ring_set_done)
                .setPositiveButton(R.string.cs_ok, null)
                .create();
    }
}
