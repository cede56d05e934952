/*
 * Builds a CustomDialog, 280 dp wide, from an inflated layout and fills in the unlock hint. Its
 * close control only dismisses it. Its unlock button dismisses it first and then calls the
 * listener's onUpgrade, so the upgrade runs with the dialog already gone.
 */
package com.daltedex.module_callershow.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;

/** Says the ringtones of this level are all heard, and offers a video to open the next level. */
public class UnlockLevelDialog extends CustomDialog {

    public interface OnClickUpgradeListener {
        void onUpgrade();
    }

    public UnlockLevelDialog(Context context, int level, OnClickUpgradeListener listener) {
        this(context, LayoutInflater.from(context).inflate(R.layout.cs_dialog_unlock_level, null), level, listener);
    }

    private UnlockLevelDialog(Context context, View view, int level, final OnClickUpgradeListener listener) {
        // The hint gets the level plus one, so a level of 2 fills it with 3.
        super(context, view, 280, 0);
        ((TextView) view.findViewById(R.id.cs_unlock_level_hint))
                .setText(context.getString(R.string.cs_unlock_level_hint, level + 1));
        view.findViewById(R.id.close_itv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.cs_unlock_level_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check, so callers must pass one.
                listener.onUpgrade();
            }
        });
    }
}
