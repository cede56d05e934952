/*
 * Shows a centered unlock hint for one type id, with a close icon and an unlock image. The type id
 * travels through the fragment arguments: getInstance stores it and onCreate reads it back into
 * mCurrentTypeId. Both clicks attach that id to their stat events. A caller that wants to react to
 * the unlock image registers an OnUnlockHintInterface before the click, and both clicks end by
 * dismissing the dialog.
 */
package com.daltedex.module_callershow.showlist.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class TTLittleSisterUnlockHintDialog extends DialogFragment {

    private static final String TAG_TYPE_ID = StringDecoder.decode("");

    /**
     * Read from the arguments in onCreate; it is 0 if the bundle holds no value under the key.
     */
    private int mCurrentTypeId;

    private ImageView mCloseIv, mUnlockIv;
    /**
     * Held only in this field and not in the arguments, so after the system recreates the fragment
     * it stays null until set again; the unlock click checks for that.
     */
    private OnUnlockHintInterface mUnlockHintInterface;

    public void setUnlockHintInterface(OnUnlockHintInterface unlockHintInterface) {
        mUnlockHintInterface = unlockHintInterface;
    }

    /**
     * Build the dialog through this factory, because onCreate reads getArguments() without a null
     * check and an instance made with the plain constructor fails there.
     */
    public static TTLittleSisterUnlockHintDialog getInstance(int typeId) {
        TTLittleSisterUnlockHintDialog dialog = new TTLittleSisterUnlockHintDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TYPE_ID, typeId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentTypeId = getArguments().getInt(TAG_TYPE_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must happen before the dialog's content is set, since a window rejects requestFeature
        // afterwards; onCreateView runs before that point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.cs_dialog_little_sister_unlock_hint_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCloseIv = view.findViewById(R.id.unlock_close_iv);
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StringDecoder.decode(""),
                        StringDecoder.decode(""),mCurrentTypeId);
                // The state-loss variant lets the dismissal go through even if the host has
                // already saved its state.
                dismissAllowingStateLoss();
            }
        });

        mUnlockIv = view.findViewById(R.id.unlock_iv);
        mUnlockIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StringDecoder.decode(""),
                        StringDecoder.decode(""),mCurrentTypeId);
                if (mUnlockHintInterface != null) {
                    mUnlockHintInterface.onUnlockBtnClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Gives a fixed 348 x 242 dp centered box with the content behind dimmed to 0.76;
        // setAttributes is what applies the edited params to the window.
        params.height = DimentionUtil.dp2px(242);
        params.width = DimentionUtil.dp2px(348);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.76f;
        window.setAttributes(params);
    }

    public interface OnUnlockHintInterface {
        void onUnlockBtnClick(View v);
    }
}
