/*
 * Bottom sheet that offers ways to share one show, identified by showId and title, and passes the
 * user's choice to a ShareDialogListener. newInstance fills the public fields and bindView wires
 * each button. The base slide-in dialog reads the style, layout, size, gravity and dim overrides.
 * Every button and the outer container dismiss the sheet first; the share and copy buttons then
 * call the listener if one is set.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

public class ShareBottomDialog extends BaseSlideInDialog {

    /**
     * Passed unchanged to the listener on share or copy. newInstance sets it.
     */
    public int showId;
    public String title;

    private ShareDialogListener mListener;

    /**
     * Sets id and title on the public fields. The listener must be supplied separately through
     * setListener, or taps only dismiss.
     */
    public static ShareBottomDialog newInstance(int id, String title) {
        ShareBottomDialog dialog = new ShareBottomDialog();
        dialog.showId = id;
        dialog.title = title;
        return dialog;
    }

    public void setListener(ShareDialogListener listener) {
        mListener = listener;
    }

    @Override
    public int getDialogStyle() {
        return R.style.CSBottomSlideDialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_share_bottom_dialog_layout;
    }

    @Override
    public void bindView(View v) {
        TextView close = v.findViewById(R.id.close);
        close.setTypeface(TouchPalTypeface.DIALER_01);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The buttons with ids wechat and timeline each call share with a channel string. dismiss
        // runs before the listener, so the sheet is already closing when sharing starts.
        v.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.share(StringDecoder.decode(""), showId, title);
                }
            }
        });
        v.findViewById(R.id.timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.share(StringDecoder.decode(""), showId, title);
                }
            }
        });
        v.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.copy(showId, title);
                }
            }
        });

        // The container fills the window because width and height are MATCH_PARENT, so a tap on it
        // closes the sheet. The buttons above handle their own taps.
        v.findViewById(R.id.cs_share_bottom_dialog_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public float getDimAmount() {
        // Zero leaves the area behind the full-window sheet undarkened.
        return 0;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowGravity() {
        return Gravity.BOTTOM;
    }
}
