/*
 * Shows a confirm/cancel dialog that fills in a remaining count, reports button presses to an
 * ICallback, and logs each show, confirm, give-up and close through ModuleUsageUtil.Coin. The
 * constructor looks up the views first. It then runs initData, which sets the text and click
 * listeners, and runs bindEvents afterwards. Confirm notifies the callback and then dismisses. The
 * cancel button and a back press both report onCancel.
 */
package com.daltedex.module_callershow.showdetail.dialog.coin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class DialogExitReward extends CustomDialog {

    private TextView mLeftTv;
    private View mCancelBtn;
    private View mConfirmBtn;
    private View mBackIv;
    private ICallback iCallback;

    public DialogExitReward(Context context, View view, int leftCount, ICallback callback) {
        super(context, view, 269, 249);

        mLeftTv = view.findViewById(R.id.left_to_reward_tv);
        mCancelBtn = view.findViewById(R.id.dialog_cancel);
        mConfirmBtn = view.findViewById(R.id.dialog_confirm);
        mBackIv = view.findViewById(R.id.dialog_close);

        this.iCallback = callback;

        // Calling bindEvents last decides how the close view ends up behaving: it only dismisses,
        // and it neither calls onCancel nor logs a close.
        initData(leftCount);
        bindEvents();
    }

    @Override
    public void show() {
        super.show();
        ModuleUsageUtil.Coin.showDialog(StringDecoder.decode(""));
    }

    private void initData(int leftCount) {
        // leftCount is passed as the only argument to the decoded format string.
        mLeftTv.setText(String.format(StringDecoder.decode(""), leftCount));
        // This handler notifies and logs but does not call dismiss itself, unlike the confirm
        // handler.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallback != null) {
                    iCallback.onCancel();
                }
                ModuleUsageUtil.Coin.giveUpDialog(StringDecoder.decode(""));
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallback != null) {
                    iCallback.onConfirm();
                }
                // onConfirm is called before dismiss, so it runs while the dialog is still
                // showing.
                dismiss();
                ModuleUsageUtil.Coin.confirmDialog(StringDecoder.decode(""), 1);
            }
        });
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallback != null) {
                    iCallback.onCancel();
                }
                ModuleUsageUtil.Coin.closeDialog(StringDecoder.decode(""));
            }
        });
    }

    private void bindEvents() {
        // Replaces the close listener set in initData
        mBackIv.setOnClickListener((V) -> {
            dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first. onCancel, the same notice the cancel button sends,
        // follows without any give-up logging.
        super.onBackPressed();
        if (iCallback != null) {
            iCallback.onCancel();
        }
    }

    public interface ICallback {
        void onCancel();

        void onConfirm();
    }
}
