package com.daltedex.dialer.commercial.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltedex.dialer.commercial.R;
import com.daltedex.dialer.commercial.adbase.util.AnimationUtil;
import com.daltedex.lottery.utils.ContextUtil;

public class AdLoadingDialog {
    private Context mContext;
    private Dialog dialog;
    private ImageView mLoadingView;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setCancelable(true);
        }
    };

    public AdLoadingDialog(Context context) {
        mContext = context;

        if (!ContextUtil.activityIsAlive(mContext)) {
            return;
        }
        dialog = new Dialog(context);
    }

    public void show() {
        if (!ContextUtil.activityIsAlive(mContext)) {
            return;
        }
        if (dialog == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ad_loading, null);
        mLoadingView = (ImageView) view.findViewById(R.id.iv_loading_view);
        dialog.setContentView(view);
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AnimationUtil.startRotateView(mLoadingView);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (dm.widthPixels * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        handler.postDelayed(runnable, 5000);
    }

    public void dismiss() {
        if (mLoadingView != null) {
            mLoadingView.clearAnimation();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

    }

    public void setDialogTouchUnCancelable() {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }
}
