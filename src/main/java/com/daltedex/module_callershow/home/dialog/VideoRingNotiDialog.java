/*
 * A dialog fragment that shows a notice layout with one action button. It records a statistics
 * event when its view is created and another when the button is pressed, and the button press also
 * dismisses the dialog. On each resume it sets the window to 278 dp wide and gives it a
 * transparent background.
 */
package com.daltedex.module_callershow.home.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class VideoRingNotiDialog extends DialogFragment {
    private static final String TAG = StringDecoder.decode("");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is logged in onCreateView, so it fires every time the view is recreated, not only
        // on the first show.
        NewStatRecorder.recordEvent(StringDecoder.decode(""),
                StringDecoder.decode(""),
                null);
        return inflater.inflate(R.layout.cs_dialog_video_ring_noti, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewStatRecorder.recordEvent(StringDecoder.decode(""),
                        StringDecoder.decode(""), null);
                dismiss();
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // dp2px converts 278 dp to pixels for the screen density, and the result is written into
        // the attributes object that the window returns.
        attributes.width = DimentionUtil.dp2px(278);
        // ColorDrawable(0) is fully transparent, so no default window background is drawn behind
        // the inflated layout.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
