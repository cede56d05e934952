/*
 * Shows a list of permission rows and drives the requests for them. getInstance stores a
 * permission array and a source number as arguments; onCreate throws if the array is missing or
 * empty, and the source is added to each NewStatRecorder event. Pressing the open button either
 * requests the permissions directly or, when the last entry is a particular marker value, first
 * runs a default-dialer step whose DefaultDialerReceiver callback, guarded by mStartRequest, then
 * requests the earlier entries that are still ungranted. Rows change state as results arrive, and
 * onDismiss unregisters the receiver and tells the listener whether every entry ended up
 * satisfied.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.incomingcall.DefaultDialerReceiver;
import com.daltedex.module_callershow.showdetail.dialog.permissions.model.PermissionWrapperFactory;
import com.daltedex.module_callershow.showdetail.dialog.permissions.model.PermissionWrapperModel;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权限获取引导弹窗
 */
public class PermissionGuideDialog extends DialogFragment {
    private static final String TAG = StringDecoder.decode("");
    private static final String KEY_PERMISSIONS = StringDecoder.decode("");
    private static final String SOURCE = StringDecoder.decode("");
    private LinearLayout mViewWrapper;
    private PermissionGuideListener mPermissionGuideListener;
    private String[] mPermissions;
    private TextView mOpenTv;
    /**
     * Set from the arguments, -1 when absent; it is only ever used as a value in stat events.
     */
    private int mSource;
    /**
     * Cleared on the open click before the dialer step, set to true again once a receiver is
     * registered, and cleared by the first changeToApp callback.
     */
    private boolean mStartRequest = true;//为真时，切换为默认拨号应用的回调才继续后续权限流程，且只处理一次
    /**
     * Registered on the hosting activity; a previous instance is unregistered before a new one is
     * made, and onDismiss unregisters it.
     */
    DefaultDialerReceiver mDialerChangeReceiver;

    public void setPermissionGuideListener(PermissionGuideListener listener) {
        mPermissionGuideListener = listener;
    }

    /**
     * Arguments go into a Bundle so they survive the fragment being recreated by the system.
     */
    public static PermissionGuideDialog getInstance(String[] permissions , int source) {
        PermissionGuideDialog dialog = new PermissionGuideDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_PERMISSIONS, permissions);
        bundle.putInt(SOURCE, source);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPermissions stays null and the check below throws.
        if(getArguments() != null){
            mPermissions = getArguments().getStringArray(KEY_PERMISSIONS);
            mSource = getArguments ().getInt (SOURCE , -1);
        }
        if(mPermissions == null || mPermissions.length == 0){
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cs_dialog_permission_guide, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewWrapper = (LinearLayout) view.findViewById(R.id.permission_wrapper);
        TextView closeTv = (TextView) view.findViewById(R.id.close_itv);
        closeTv.setText(StringDecoder.decode(""));
        closeTv.setTypeface(TouchPalTypeface.ICON1_V6);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed avoids an exception if the activity has
                // already saved its state; onDismiss still runs and reports to the listener.
                dismissAllowingStateLoss();
                HashMap<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), mSource);
                NewStatRecorder.recordEvent(StringDecoder.decode(""),map);
            }
        });

        PermissionItemViewFactory.getInstance().addPermission(getContext(), mPermissions);

        List<PermissionWrapperModel> wrapperModels = PermissionWrapperFactory.generatePermissionWrapper(mPermissions);
        for (PermissionWrapperModel model : wrapperModels) {
            PermissionItemView itemView = PermissionItemViewFactory.getInstance().getItemView(getContext() , model.getPermission());
            itemView.bindModel(model);
            // Each row gets the full width and a fixed 40dp height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimentionUtil.dp2px(40));
            // getItemView can return a view that is already attached; adding a child that has a
            // parent throws IllegalStateException, so such a view is not added again.
            if(itemView.getParent() == null){
                mViewWrapper.addView(itemView , params);
            }
        }

        mOpenTv = (TextView) view.findViewById(R.id.permission_open_btn);
        mOpenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                // Only the last element is compared with the marker; a marker elsewhere in the
                // array goes through openPermission like any other entry.
                if (mPermissions.length > 0 && StringDecoder.decode("").equals(mPermissions[mPermissions.length - 1])) {
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                    mStartRequest = false;
                    openSystemDialingPermission();
                } else {
                    openPermission(mPermissions);
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), mSource);
                NewStatRecorder.recordEvent(StringDecoder.decode(""),map);
            }
        });
        // Recorded each time the view is created, which is when the dialog is shown.
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), mSource);
        NewStatRecorder.recordEvent(StringDecoder.decode(""),map);
    }

    /**
     * 请求设为默认拨号应用；条件不满足时直接继续后续权限申请
     */
    private void openSystemDialingPermission() {
        // The receiver path is taken only when the app is not the default phone app, changing the
        // default is enabled, and either the channel code differs from one particular value or ads
        // are open; otherwise the dialer step is skipped and afterSystemDialing runs at once.
        if (!IPermissionGuideStrategy.isDefaultPhoneApp() && IPermissionGuideStrategy.isChangeDefaultAppEnable()
                && (!TextUtils.equals(StringDecoder.decode(""), CallerEntry.getChannelCode()) || AdUtils.isAdOpen())) {
            // Unregistering the receiver left by an earlier tap keeps two from being registered at
            // the same time.
            if (mDialerChangeReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mDialerChangeReceiver);
                mDialerChangeReceiver = null;
            }
            mDialerChangeReceiver = new DefaultDialerReceiver(new DefaultDialerReceiver.DialogChangedCallback() {
                @Override
                public void changeToApp() {
                    if(mStartRequest) {
                        mStartRequest = false;
                        afterSystemDialing();
                        StatRecorder.record(StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""));
                    }
                }

                @Override
                public void changeToSystem() {

                }
            });
            getActivity().registerReceiver(mDialerChangeReceiver, mDialerChangeReceiver.getIntentFilter());
            IPermissionGuideStrategy.setDefaultPhoneApp(true);
            PrefUtil.setKey(StringDecoder.decode(""), true);
            // Armed only after registration, so only changeToApp callbacks arriving from here on
            // continue the flow.
            mStartRequest = true;
        }else{
            afterSystemDialing();
        }
    }

    /**
     * Marks the marker row as granted, then walks every entry except the last, marking granted
     * rows done and collecting the rest. Example: [A, B, marker] with A already granted requests
     * only [B]. If nothing is pending, or the array holds only the marker, the dialog dismisses
     * instead.
     */
    private void afterSystemDialing() {
        changePermissionItemViewState(StringDecoder.decode(""),true);
        if (mPermissions.length > 1){
            List<String> pending = new ArrayList<>();
            for (int i = 0; i < mPermissions.length - 1; i++) {
                if (!PermissionUtil.isPermissionGranted(mPermissions[i])) {
                    pending.add(mPermissions[i]);
                } else {
                    changePermissionItemViewState(mPermissions[i], true);
                }
            }
        if (pending.size() > 0) {
            String[] array = new String[pending.size()];
            for (int i = 0; i < pending.size(); i++) {
                array[i] = pending.get(i);
            }
            openPermission(array);
        } else {
            dismissAllowingStateLoss();
        }
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Puts each listed row into state 2 and disables the open button with its in-progress text
     * until onRequestComplete enables it again.
     */
    private void openPermission(String[] permissions) {
        for (String permission: permissions) {
            PermissionItemView itemView = (PermissionItemView) mViewWrapper.findViewWithTag(PermissionItemView.getTagWithPermission(permission));
            if (itemView != null) {
                itemView.bindState(2);
            }
        }
        mOpenTv.setEnabled(false);
        mOpenTv.setText(StringDecoder.decode(""));

        // Per-permission callbacks update rows and record stats as results arrive;
        // onRequestComplete then sets every row again from the final lists.
        PermissionUtil.requestPermission(permissions, new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                TLog.i(StringDecoder.decode(""), permission + StringDecoder.decode(""));
                changePermissionItemViewState(permission, true);
                HashMap<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), permission);
                map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                map.put(StringDecoder.decode(""), mSource);
                NewStatRecorder.recordEvent(StringDecoder.decode(""),map);
            }

            @Override
            public void onPermissionDenied(String permission) {
                TLog.i(StringDecoder.decode(""), permission + StringDecoder.decode(""));
                changePermissionItemViewState(permission, false);
                HashMap<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), permission);
                map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                map.put(StringDecoder.decode(""), mSource);
                NewStatRecorder.recordEvent(StringDecoder.decode(""),map);
            }

            @Override
            public void onRequestComplete(List<String> grantedPermission, List<String> deniedPermission) {
                mOpenTv.setEnabled(true);
                mOpenTv.setText(StringDecoder.decode(""));
                for (String granted: grantedPermission) {
                    changePermissionItemViewState(granted, true);
                }
                // An empty denied list means each requested permission was granted, so the dialog
                // closes; otherwise it stays open with denied rows in state 3 and the button
                // enabled for another attempt.
                if (deniedPermission.size() <= 0) {
                    dismissAllowingStateLoss();
                } else {
                    for (String denied: deniedPermission) {
                        changePermissionItemViewState(denied, false);
                    }
                }
            }
        });
    }

    /**
     * A granted permission is removed from its row through removePermission, while a denied one
     * puts the row into state 3. Rows are found by the tag PermissionItemView derives from the
     * permission string, and a permission with no matching row is ignored.
     */
    private void changePermissionItemViewState(String permission, boolean granted) {
        PermissionItemView itemView = (PermissionItemView) mViewWrapper.findViewWithTag(PermissionItemView.getTagWithPermission(permission));

        if (itemView != null) {
            if (granted) {
                itemView.removePermission(permission);
            } else {
                itemView.bindState(3);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregistering here stops the activity from keeping the receiver after the dialog has
        // closed.
        if (mDialerChangeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mDialerChangeReceiver);
            mDialerChangeReceiver = null;
        }
        // Reports false at the first unmet entry: the marker entry needs the app to be the default
        // phone app, and any other entry needs a runtime grant. True is reported and a success
        // event recorded only when every entry passes; with no listener set, nothing is reported
        // or recorded.
        if (mPermissionGuideListener != null && mPermissions != null && mPermissions.length > 0) {
            for (String permission: mPermissions) {
                if (StringDecoder.decode("").equals(permission)) {
                    if (IPermissionGuideStrategy.isDefaultPhoneApp() == false ) {
                        mPermissionGuideListener.onGuideDialogDismiss(false);
                        return;
                    }
                } else {
                    if (!PermissionUtil.isPermissionGranted(permission)) {
                        mPermissionGuideListener.onGuideDialogDismiss(false);
                        return;
                    }
                }
            }
            mPermissionGuideListener.onGuideDialogDismiss(true);
            HashMap<String, Object> map = new HashMap<>();
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), mSource);
            NewStatRecorder.recordEvent(StringDecoder.decode(""),map);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlmp = window.getAttributes();
        // The screen behind is dimmed by 0.7. The width is 78% of the screen when it is wider than
        // 360dp, else a fixed 280dp. Example at density 3: a 1080px screen is exactly 360dp, not
        // wider, so it gets 280dp = 840px; a 1440px screen gets 1440 * 0.78 = 1123px.
        wlmp.dimAmount = 0.7f;
        int screenWidth = DimentionUtil.getScreenWidth(getContext());
        if (screenWidth > DimentionUtil.dp2px(360)) {
            wlmp.width = (int) (screenWidth * 0.78);
        } else {
            wlmp.width =  DimentionUtil.dp2px(280);
        }
        wlmp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlmp);
        window.setBackgroundDrawableResource(R.drawable.cs_permission_guide_bg);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the rows clears their parent, so if the factory hands out the same views again
        // they pass the parent check and are added.
        mViewWrapper.removeAllViews();
    }
}
