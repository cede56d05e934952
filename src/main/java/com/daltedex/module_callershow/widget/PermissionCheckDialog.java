/*
 * Shows a permission prompt as a DialogFragment whose layout, title and cancelability depend on a
 * permission name passed through newInstance in the arguments Bundle. onCreateView reads that
 * name, picks the layout, and wires a close icon and an action view. Their handlers dismiss the
 * dialog, notify an optional OnPermissionDialogListener and record stats, some only while a
 * PrefUtil flag is unset. onResume then sizes the window to the screen width minus side margins
 * and centers it.
 */
package com.daltedex.module_callershow.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.hunting.matrix_callershow.StringDecoder;

public class PermissionCheckDialog extends DialogFragment {

    public final static String PERMISSION_SYSTEM_DIALER = StringDecoder.decode("");

    public final static String PERMISSION_NORMAL = StringDecoder.decode("");

    public final static String PERMISSION_FLASH = StringDecoder.decode("");

    private String mPermissionName;

    private OnPermissionDialogListener mOnPermissionDialogListener;

    /**
     * Same as the two-argument form with a null message.
     */
    public static PermissionCheckDialog newInstance(String permissionName) {
        return newInstance(permissionName, null);
    }

    /**
     * The values go into the arguments Bundle rather than fields, so they survive the system
     * recreating the fragment.
     */
    public static PermissionCheckDialog newInstance(String permissionName, String message) {
        PermissionCheckDialog dialog = new PermissionCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(""), permissionName);
        bundle.putString(StringDecoder.decode(""), message);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnPermissionDialogListener(OnPermissionDialogListener listener) {
        mOnPermissionDialogListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup happens here because requestFeature must run before the dialog's content
        // view is set, which DialogFragment does after onCreateView returns.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        mPermissionName = getArguments().getString(StringDecoder.decode(""));
        // Only the system-dialer prompt blocks back-press and outside-touch dismissal.
        if (mPermissionName != null && mPermissionName.equals(PERMISSION_SYSTEM_DIALER)) {
            setCancelable(false);
        }
        // Normal and flash prompts share one layout; every other name, including null, gets the
        // system-dialer layout.
        int layoutResId = isPermissionNormal() || isPermissionFlash() ? R.layout.cs_dialog_default_dialer : R.layout.cs_dialog_system_dialer;
        View rootView = inflater.inflate(layoutResId, container, false);
        View closeIcon = rootView.findViewById(R.id.close);
        updateUI(rootView);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the listener and stat calls; allowing state loss keeps it
                // from throwing if the host state has already been saved.
                dismissAllowingStateLoss();
                if (mOnPermissionDialogListener != null) {
                    mOnPermissionDialogListener.onCloseIconClick();
                }
                if (TextUtils.equals(mPermissionName, StringDecoder.decode(""))) {
                    StatRecorder.record(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            1);
                    // The second record happens only while the flag is unset; the flag is then set
                    // and stays in preferences, so later closes skip it.
                    if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                        PrefUtil.setKey(StringDecoder.decode(""), true);
                        StatRecorder.record(StringDecoder.decode(""),
                                StringDecoder.decode(""), 1);
                    }
                } else if (TextUtils.equals(mPermissionName, StringDecoder.decode(""))) {
                    StatRecorder.record(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            1);
                }
            }
        });

        View actionText = rootView.findViewById(R.id.action);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch matches one permission name. This one calls setDefaultPhoneApp,
                // stores a preference flag, and does not notify the listener.
                if (TextUtils.equals(mPermissionName, StringDecoder.decode(""))) {
                    IPermissionGuideStrategy.setDefaultPhoneApp(true);
                    PrefUtil.setKey(StringDecoder.decode(""), true);
                    dismissAllowingStateLoss();
                    StatRecorder.record(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            1);
                    if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                        PrefUtil.setKey(StringDecoder.decode(""), true);
                        StatRecorder.record(StringDecoder.decode(""),
                                StringDecoder.decode(""), 1);
                    }
                } else if (TextUtils.equals(mPermissionName, StringDecoder.decode(""))) {
                    // This branch and the next both start the accessibility guide and then notify
                    // the listener. They differ in the context used, the dialog's here and the
                    // host activity's next, and only this one records stats.
                    AccessibilityPermissionProcessHaiLaiDianActivity.start(getDialog().getContext());
                    dismissAllowingStateLoss();
                    if (mOnPermissionDialogListener != null) {
                        mOnPermissionDialogListener.onActionButtonClick();
                    }
                    StatRecorder.record(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                        PrefUtil.setKey(StringDecoder.decode(""), true);
                        StatRecorder.record(StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                } else if (TextUtils.equals(mPermissionName, StringDecoder.decode(""))) {
                    AccessibilityPermissionProcessHaiLaiDianActivity.start(getActivity());
                    dismissAllowingStateLoss();
                    if (mOnPermissionDialogListener != null) {
                        mOnPermissionDialogListener.onActionButtonClick();
                    }
                }
            }
        });
        // Recorded each time the view is created for the flash prompt, recreations included.
        if (TextUtils.equals(mPermissionName, PERMISSION_FLASH)) {
            ModuleUsageUtil.FlashShow.recordFlashShowPermissionDialogShow();
        }
        return rootView;
    }

    private boolean isPermissionNormal() {
        return mPermissionName != null && mPermissionName.equals(PERMISSION_NORMAL);
    }

    private boolean isPermissionFlash() {
        return mPermissionName != null && mPermissionName.equals(PERMISSION_FLASH);
    }

    /**
     * A fixed title is set for the system-dialer and flash prompts, and a string from the
     * arguments for the normal prompt; any other name keeps the layout's own title.
     */
    private void updateUI(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.title);
        if (TextUtils.equals(mPermissionName, PERMISSION_SYSTEM_DIALER)) {
            title.setText(StringDecoder.decode(""));
        } else if (TextUtils.equals(mPermissionName, PERMISSION_NORMAL)) {
            title.setText(getArguments().getString(StringDecoder.decode("")));
        } else if (TextUtils.equals(mPermissionName, PERMISSION_FLASH)) {
            title.setText(StringDecoder.decode(""));
        }
    }

    public interface OnPermissionDialogListener {
        void onCloseIconClick();

        void onActionButtonClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is the screen width minus 40dp on each side, e.g. a 1080px screen at density 3
            // gives 1080 - 120*2 = 840px, while the height wraps the content.
            attributes.width = DimentionUtil.getScreenWidth(CallerEntry.getAppContext()) - DimentionUtil.dp2px(40) * 2;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
