/*
 * Variant of the set-done dialog with a full-width window and its own layout. It writes a
 * preference flag when attached. After the parent's binding, it sets a SIM2 hint text when SIMUtil
 * reports the SIM2 state as -1. The ad loading and button wiring come from the parent class.
 */
package com.daltedex.module_callershow.showdetail.dialog.ad;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.SIMUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class CallerShowSetDoneAdDialogSIM2 extends CallerShowSetDoneAdDialog {

    @Override
    public void bindView(View v) {
        // The parent binding runs first, so the shared buttons and the ad presenter are set up
        // before the hint. This layout must contain sim2_toast.
        super.bindView(v);
        // show the SIM2 hint when the SIM2 state is -1
        if (SIMUtil.getSim2State(getContext()) == -1) {
            TextView hint = v.findViewById(R.id.sim2_toast);
            hint.setText(StringDecoder.decode(""));
        }
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag is set to true each time the fragment attaches.
        PrefUtil.setKey(StringDecoder.decode(""), true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_caller_show_set_done_vivo;
    }
}
