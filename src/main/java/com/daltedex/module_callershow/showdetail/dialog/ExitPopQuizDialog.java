/*
 * Shows a full-screen exit confirmation dialog with a subtitle supplied by the caller, and reports
 * each showing and each button press to the lottery stat recorder. The constructor stores every
 * input. onCreate inflates the layout, stretches the window to fill the screen and routes the
 * three buttons to onClick. onClick forwards each non-null view to the external click listener,
 * then runs the ICallback method that matches the button and dismisses. show and dismiss both do
 * nothing once the host activity is no longer alive, so late calls from the caller leave the
 * dialog untouched.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.ContextUtil;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class ExitPopQuizDialog extends Dialog implements View.OnClickListener {

    /**
     * onConfirm runs for the confirm button. onCancel runs for the close button, the cancel button
     * and the back key.
     */
    public interface ICallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Receives every non-null click before the dialog's own handling; may be null.
     */
    private View.OnClickListener mClickListener;
    private ICallback iCallback;
    private Activity mActivity;
    private int style; //弹窗类型：1 或 2
    private String hint;
    private int resId;

    /**
     * The activity is kept so show and dismiss can check whether it is still alive. The
     * full-screen style from resources is applied at construction.
     */
    public ExitPopQuizDialog(int style, String hint, int resId, @NonNull Activity activity, View.OnClickListener clickListener, ICallback iCallback) {
        super(activity, R.style.DialogFullscreen);
        this.mActivity = activity;
        this.mClickListener = clickListener;
        this.hint = hint;
        this.resId = resId;
        this.style = style;
        this.iCallback = iCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_dialog_exit_popquiz);
        // Touching outside does nothing, so the user leaves through the buttons or the back key.
        setCanceledOnTouchOutside(false);
        // Both window dimensions are forced to MATCH_PARENT after setContentView, replacing
        // whatever size the style gives the window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        findViewById(R.id.img_close_dialog).setOnClickListener(this);

        ImageView imgContent = findViewById(R.id.img_dialog_content);
        TextView tvSubtitle = findViewById(R.id.tv_dialog_subtitle);
        View imgConfirm = findViewById(R.id.img_confirm_close);
        View imgCancel = findViewById(R.id.img_cancel_close);
        // A null hint leaves the subtitle empty, because TextView treats null text as an empty
        // string.
        tvSubtitle.setText(hint);

        imgConfirm.setOnClickListener(this);
        imgCancel.setOnClickListener(this);

    }

    @Override
    public void show() {
        // Returning before super.show() also skips the stat event, so a show on a finished
        // activity is neither displayed nor counted.
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        super.show();
        // The extra carries 72009 for style 1 and 72010 for style 2. Any other style sends an
        // empty map.
        Map<String, Object> hints = new HashMap<>();
        if (style == 1) {
            hints.put(StringDecoder.decode(""), 72009);
        }
        if (style == 2) {
            hints.put(StringDecoder.decode(""), 72010);
        }
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), hints);
    }

    @Override
    public void dismiss() {
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The external listener sees the click before the callback and the dismissal. This holds
        // for every view, including ones whose ids match no branch below.
        if (mClickListener != null) {
            mClickListener.onClick(view);
        }
        // Close records the stat before onCancel, while the cancel button below calls onCancel
        // first. Both paths then dismiss.
        if (view.getId() == R.id.img_close_dialog) {
            Map<String, Object> hints = new HashMap<>();
            if (style == 1) {
                hints.put(StringDecoder.decode(""), 72009);
            }
            if (style == 2) {
                hints.put(StringDecoder.decode(""), 72010);
            }
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), hints);
            if (iCallback != null) {
                iCallback.onCancel();
            }
            dismiss();
        }
        // onConfirm runs before the stat and before dismiss, so the callback runs while the dialog
        // is still showing.
        if (view.getId() == R.id.img_confirm_close) {
            if (iCallback != null) {
                iCallback.onConfirm();
            }
            Map<String, Object> hints = new HashMap<>();
            if (style == 1) {
                hints.put(StringDecoder.decode(""), 72009);
            }
            if (style == 2) {
                hints.put(StringDecoder.decode(""), 72010);
            }
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), hints);
            dismiss();
        }
        if (view.getId() == R.id.img_cancel_close) {
            if (iCallback != null) {
                iCallback.onCancel();
            }
            Map<String, Object> hints = new HashMap<>();
            if (style == 1) {
                hints.put(StringDecoder.decode(""), 72009);
            }
            if (style == 2) {
                hints.put(StringDecoder.decode(""), 72010);
            }
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), hints);
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog when it is cancelable, and onCancel is reported
        // after that.
        super.onBackPressed();
        if (iCallback != null) {
            iCallback.onCancel();
        }
    }
}
