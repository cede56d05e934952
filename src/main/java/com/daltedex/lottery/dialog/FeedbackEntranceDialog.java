/*
 * Decodes the screenshot file at imagePath as a preview; the feedback button dismisses the dialog
 * and starts FeedBackActivity with the same path, while the close icon only dismisses. Other code
 * creates it through start, which shows it at once.
 */
package com.daltedex.lottery.dialog;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.daltedex.lottery.R;
import com.daltedex.lottery.screenshot.FeedBackActivity;

/**
 * Offered after a screenshot: shows it and opens the feedback form with it.
 */
public class FeedbackEntranceDialog extends CustomDialog {
    FeedbackEntranceDialog(Activity activity, String imagePath) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.dialog_feedback_entrance, null), 280);
        ((ImageView) findViewById(R.id.iv_screenshot)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.tv_feedback).setOnClickListener(v -> {
            dismiss();
            // Dismissed first, so the dialog does not stay over the screen behind the feedback
            // form.
            FeedBackActivity.start(activity, imagePath);
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    public static void start(Activity activity, String imagePath) {
        new FeedbackEntranceDialog(activity, imagePath).show();
    }
}
