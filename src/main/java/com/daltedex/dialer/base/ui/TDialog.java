/*
 * Style 0 builds a bare dialog with a platform theme and leaves both button fields null, so the
 * button setters and getDefaultDialog work only for other styles. Any non-zero style inflates
 * base_tdialog and hides the negative button unless the style is 2, so a style such as 3 acts like
 * 1. Both buttons dismiss the dialog until a listener replaces that.
 */
package com.daltedex.dialer.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.R;

/**
 * The app's dialog. Style 0 leaves the content to the caller and shows the window's title over it,
 * in a dialog window as wide as the platform's; the default dialog shows a title, a message and one
 * button (style 1) or two (style 2).
 */
public class TDialog extends Dialog {
    private TextView mNegativeBtn;
    private TextView mPositiveBtn;

    public TDialog(Context context, int style) {
        // Theme 0 makes Dialog use the dialog theme of the given context.
        super(context, style == 0 ? android.R.style.Theme_Material_Light_Dialog : 0);
        if (style == 0) {
            return;
        }
        setContentView(R.layout.base_tdialog);
        mNegativeBtn = findViewById(R.id.tdialog_negative);
        mPositiveBtn = findViewById(R.id.tdialog_positive);
        mNegativeBtn.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
        // These defaults only dismiss. A listener set later replaces them, so it must dismiss the
        // dialog itself if the dialog should close.
        mNegativeBtn.setOnClickListener(v -> dismiss());
        mPositiveBtn.setOnClickListener(v -> dismiss());
    }

    public static TDialog getDefaultDialog(Context context, int style, int titleId, int messageId) {
        return getDefaultDialog(context, style, context.getString(titleId), context.getString(messageId));
    }

    public static TDialog getDefaultDialog(Context context, int style, String title, String message) {
        TDialog dialog = new TDialog(context, style);
        TextView titleView = dialog.findViewById(R.id.tdialog_title);
        titleView.setText(title);
        // An empty or null title hides the title view instead of leaving a blank gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tdialog_content)).setText(message);
        return dialog;
    }

    public TDialog setNegativeBtnText(int textId) {
        mNegativeBtn.setText(textId);
        return this;
    }

    public TDialog setNegativeBtnText(String text) {
        mNegativeBtn.setText(text);
        return this;
    }

    public TDialog setPositiveBtnText(int textId) {
        mPositiveBtn.setText(textId);
        return this;
    }

    public TDialog setPositiveBtnText(String text) {
        mPositiveBtn.setText(text);
        return this;
    }

    public TDialog setCancelOnTouchOutside(boolean cancel) {
        // Named apart from Dialog's setCanceledOnTouchOutside, which returns void, so this one can
        // return the dialog for chaining.
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnNegativeBtnClickListener(View.OnClickListener listener) {
        mNegativeBtn.setOnClickListener(listener);
    }

    public void setOnPositiveBtnClickListener(View.OnClickListener listener) {
        mPositiveBtn.setOnClickListener(listener);
    }
}
