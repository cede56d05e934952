/*
 * Fills title and content from the caller and, on the single button, dismisses before calling the
 * listener.
 */
package com.daltedex.lottery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.lottery.R;

/**
 * A notice with a title, a text and one button; the listener, if any, hears the button.
 */
public class LotteryDialog extends CustomDialog {
    public LotteryDialog(Context context, String title, String content, View.OnClickListener listener) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_lottery, null), 280);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            // The listener may be null; the button then only dismisses.
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
