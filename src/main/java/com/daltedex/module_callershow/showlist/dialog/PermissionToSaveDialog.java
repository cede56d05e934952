/*
 * Shows a fixed-width guide dialog whose button opens the accessibility permission flow and whose
 * close icon only dismisses it. Creating the view records one stat event, and each button records
 * its own event right after dismissing. The window is sized and given a transparent background in
 * onResume, so this runs again each time the dialog returns to the foreground.
 */
package com.daltedex.module_callershow.showlist.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.hunting.matrix_callershow.StringDecoder;

public class PermissionToSaveDialog extends DialogFragment {

    private static final String TAG = StringDecoder.decode("");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs each time the view is created, so a recreated dialog records this event again.
        StatRecorder.record(StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""));

        return inflater.inflate(R.layout.cs_dialog_permission_tosave_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            view.findViewById(R.id.btn_goto_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getContext() is read before dismiss(), while the fragment is still attached,
                    // so the permission screen is started with a live context.
                    AccessibilityPermissionProcessHaiLaiDianActivity.start(getContext());
                    dismiss();
                    StatRecorder.record(StringDecoder.decode(""),
                            StringDecoder.decode(""), StringDecoder.decode(""));

                }
            });

            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    StatRecorder.record(StringDecoder.decode(""),
                            StringDecoder.decode(""), StringDecoder.decode(""));

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Width is set in pixels converted from 278 dp; the height is left at the window's current
        // value.
        window.getAttributes().width = DimentionUtil.dp2px(278);
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around its edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
