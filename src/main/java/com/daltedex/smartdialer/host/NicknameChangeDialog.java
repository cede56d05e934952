/*
 * Builds an alert dialog around a single-line text field created in code. Pressing OK trims the
 * text and, when anything is left, stores it through HostInfoManager's singleton. Cancel, and OK
 * on empty input, change nothing.
 */
package com.daltedex.smartdialer.host;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.hunting.matrix_callershow.R;

/** Asks for a new nickname; a non-empty one is kept as the host's nickname. */
public class NicknameChangeDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getContext());
        input.setSingleLine();
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.start_nickname_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The text is trimmed before the emptiness check, so input of only spaces
                    // counts as empty and leaves the stored nickname as it was.
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        HostInfoManager.getInstance().setNickName(name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
