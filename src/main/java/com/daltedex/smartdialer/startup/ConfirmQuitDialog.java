/*
 * Shows a dialog asking the user to accept the user agreement and privacy policy before
 * continuing, with one button to agree and one to quit. Both buttons share the single click
 * listener passed in, so the caller must tell them apart by view id. The tip text carries two
 * clickable spans; each records a stat event and opens BrowserActivity on the matching page,
 * falling back to a bundled asset page when the network is unavailable. show and dismiss swallow
 * exceptions, so a failing window operation only prints a stack trace.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.hunting.matrix_callershow.R;

public class ConfirmQuitDialog extends Dialog {

    /**
     * Used to start the browser and to load strings and titles; the Dialog itself is built on this
     * same Activity.
     */
    private Activity mActivity;

    private View.OnClickListener clickListener;

    public ConfirmQuitDialog(Activity activity, View.OnClickListener clickListener) {
        super(activity);
        mActivity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrapper_private_userrule_seperate_v4);
        // Touches outside the dialog do not close it. Back press is not blocked here, so Dialog's
        // default cancel-on-back still applies.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window background is made transparent so only the layout's own drawing shows, and
        // the width is widened to MATCH_PARENT.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With centered gravity, y offsets the window 80 pixels from the vertical center.
        layoutParams.y = -80;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(layoutParams);

        findViewById(R.id.tv_agree_user_privacy).setOnClickListener(clickListener);
        setupPrivacyAgreementText();
        findViewById(R.id.tv_quit_app).setOnClickListener(clickListener);

    }

    private void setupPrivacyAgreementText() {
        TextView tvTip = findViewById(R.id.tv_privacy_and_agreement_v4);

        String originTxt = "您需要同意《用户协议》及《隐私政策》后才可以继续使用嗨来电提供的服务";
        SpannableString spanText = new SpannableString(originTxt);
        ClickableSpan mUserClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startAgreementPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F300A5"));
            }
        };
        ClickableSpan mPrivacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startPrivacyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F300A5"));
            }
        };
        // Span bounds come from marker characters. In this text 意 is at index 4, 及 at 11 and 后 at
        // 18, so the agreement span covers [5, 11) and the privacy span covers [12, 18), each
        // including its 《》 brackets. If the text changes so that a marker is missing or appears
        // earlier, indexOf returns -1 or the wrong position, and the spans shift or setSpan
        // throws.
        spanText.setSpan(
                mUserClick,
                originTxt.indexOf("意") + 1,
                originTxt.indexOf("及"),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(
                mPrivacyClick,
                originTxt.indexOf("及") + 1,
                originTxt.indexOf("后"),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes ClickableSpan.onClick fire on taps; without it the
        // spans are only recolored.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setText(spanText);
    }

    private void startAgreementPage() {
        NewStatRecorder.recordEvent("key_separate_user_agreement_click");
        Intent agreement = new Intent(mActivity, BrowserActivity.class);
        agreement.putExtra("EXTRA_ENABLE_PREFIX", false);
        agreement.putExtra("target_forward_title", mActivity.getText(R.string.separate_agreement_statement));
        String url = mActivity.getString(R.string.separate_agreement_new_link);
        // When offline, the bundled asset page is loaded instead of the remote link so the
        // agreement can still be read.
        if (!NetworkUtil.isNetworkAvailable()) {
            agreement.putExtra("target_forward_url", "file:///android_asset/user_agreement.html");
        } else {
            agreement.putExtra("target_forward_url", url);
        }
        mActivity.startActivity(agreement);
    }

    private void startPrivacyPage() {
        NewStatRecorder.recordEvent("key_separate_privacy_click");
        Intent privacyPolicy = new Intent(mActivity, BrowserActivity.class);
        privacyPolicy.putExtra("target_forward_title", mActivity.getResources().getText(R.string.separate_privacy_statement));
        privacyPolicy.putExtra("EXTRA_ENABLE_PREFIX", false);
        String url = mActivity.getResources().getString(R.string.separate_statement_new_link);
        // This uses the same online/offline choice as the agreement page, with the privacy-policy
        // asset as the fallback.
        if (!NetworkUtil.isNetworkAvailable()) {
            privacyPolicy.putExtra("target_forward_url", "file:///android_asset/privacy_policy.html");
        } else {
            privacyPolicy.putExtra("target_forward_url", url);
        }
        mActivity.startActivity(privacyPolicy);
    }

    @Override
    public void show() {
        // Exceptions from showing, for example when the Activity's window is already gone, are
        // printed and ignored, so callers need not guard the call.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
