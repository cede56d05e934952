/*
 * Shows a title-less guide overlay dialog built from the preview-guide layout, where touching the
 * hint image is the only way the fragment itself closes the dialog. onCreateView inflates the
 * layout, onViewCreated wires the hint image's touch handler, and onStart makes the window
 * background transparent and dims the screen behind it. However the dialog goes away, onDismiss
 * logs it and calls the DialogDismissListener if one has been set. The listener is held in a plain
 * field, so it is not restored if the fragment is recreated.
 */
package com.daltedex.module_callershow.showdetail.dialog.guide;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

public class GuideNormalDialogFragment extends DialogFragment {
    private static final String TAG = "GuideNormalDialogFragment";
    private ImageView mClickHintIv;
    private DialogDismissListener mDialogDismissListener;

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        mDialogDismissListener = dialogDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content view is set, which is why it is
        // called here rather than in onStart; requesting a window feature after the content is set
        // throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cs_dialog_preview_guide_layout, container, false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        TLog.i(TAG, StringDecoder.decode(""));
        if (mDialogDismissListener != null) {
            mDialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mClickHintIv = (ImageView) view.findViewById(R.id.click_preview_hint_iv);
        mClickHintIv.setClickable(true);
        // Any touch event, including the first ACTION_DOWN, dismisses the dialog; returning true
        // consumes the event, so no click is delivered afterwards.
        mClickHintIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // A fully transparent background drawable leaves only the inflated layout visible, while a
        // dim amount of 0.8 darkens the activity behind the dialog strongly (0 means no dimming, 1
        // means fully dark).
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setDimAmount(0.8f);
        window.setAttributes(wlp);
    }
}
