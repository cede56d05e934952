/*
 * Shows a full-width, centered dialog whose confirm button opens the system app-details settings
 * screen for this package. Outside taps do not close it. show() and dismiss() do nothing once the
 * activity is no longer alive, and they ignore exceptions from the base Dialog.
 */
package com.daltedex.smartdialer.checkupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.daltedex.lottery.utils.ContextUtil;
import com.hunting.matrix_callershow.R;

public class ClearCacheDialog extends Dialog {
    private Activity mActivity;

    public ClearCacheDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_cache);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = -80;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Confirm does not dismiss the dialog, so it is still showing when the user returns from
        // settings.
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // ACTION_APPLICATION_DETAILS_SETTINGS takes a "package:" URI naming the app whose
            // details are opened.
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivity(intent);
        });
    }

    @Override
    public void show() {
        // Skips showing when the activity is finishing or destroyed.
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
