/*
 * Shows a dialog asking the user to accept the user agreement and privacy policy before
 * continuing. The continue button runs the caller's listener unchanged, and the close image
 * dismisses the dialog. The statement text holds two clickable spans. Each span records a stat
 * event and opens BrowserActivity with a title and a URL; when the network is unavailable, the URL
 * is replaced by a bundled asset page. show and dismiss swallow any exception their super calls
 * throw.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.hunting.matrix_callershow.R;

public class ConfirmPrivacyDialog extends Dialog {
    /**
     * Attached to the confirm button as-is, so whether the dialog closes on "continue" is up to
     * the caller.
     */
    private View.OnClickListener clickListener;
    private Activity mActivity;

    public ConfirmPrivacyDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        mActivity = activity;
        this.clickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrapper_private_userrule_seperate_v3);
        // Only touches outside are blocked here; the back key is not changed.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Without a transparent window background, the default dialog frame would show around the
        // layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With CENTER gravity this negative offset raises the window 80 pixels above the vertical
        // centre.
        lp.y = -80;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        View confirmBtn = findViewById(R.id.user_rules_separate_btn);
        confirmBtn.setOnClickListener(clickListener);
        setupPrivacyAgreementText();
        findViewById(R.id.img_click_to_close).setOnClickListener(view -> dismiss());
    }

    private void setupPrivacyAgreementText() {
        TextView textView = findViewById(R.id.tv_privacy_and_agreement);
        String text = "点击“继续”，即表示您已阅读并同意《用户协议》及《隐私政策》";
        SpannableString spanBuilder = new SpannableString(text);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startAgreementPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips the default link colour and underline, so the span is
                // pink and not underlined.
                ds.setColor(Color.parseColor("#F300A5"));
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startPrivacyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F300A5"));
            }
        };
        // Ranges come from the first "意" and "及" in the text. The first span runs from just after
        // "同意" up to "及", covering "《用户协议》". The second runs from after "及" to the end, covering
        // "《隐私政策》". Edits to the text must keep both characters unique.
        spanBuilder.setSpan(agreementSpan, text.indexOf("意") + 1, text.indexOf("及"), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(privacySpan, text.indexOf("及") + 1, text.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView delivers no clicks to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanBuilder);
    }

    private void startAgreementPage() {
        NewStatRecorder.recordEvent("key_separate_user_agreement_click");
        Intent newIntent = new Intent(mActivity, BrowserActivity.class);
        newIntent.putExtra("EXTRA_ENABLE_PREFIX", false);
        newIntent.putExtra("target_forward_title",
                mActivity.getText(R.string.separate_agreement_statement));
        String url = mActivity.getString(R.string.separate_agreement_new_link);
        // When offline, the bundled asset page replaces the remote link, so the page still opens.
        if (!NetworkUtil.isNetworkAvailable()) {
            url = "file:///android_asset/user_agreement.html";
        }
        newIntent.putExtra("target_forward_url", url);
        mActivity.startActivity(newIntent);
    }

    private void startPrivacyPage() {
        NewStatRecorder.recordEvent("key_separate_privacy_click");
        Intent newIntent = new Intent(mActivity, BrowserActivity.class);
        newIntent.putExtra("target_forward_title",
                mActivity.getResources().getText(R.string.separate_privacy_statement));
        newIntent.putExtra("EXTRA_ENABLE_PREFIX", false);
        String url = mActivity.getResources().getString(R.string.separate_statement_new_link);
        // Same offline fallback as the agreement page, using the bundled privacy page.
        if (!NetworkUtil.isNetworkAvailable()) {
            url = "file:///android_asset/privacy_policy.html";
        }
        newIntent.putExtra("target_forward_url", url);
        mActivity.startActivity(newIntent);
    }

    @Override
    public void show() {
        // Any exception while showing is swallowed, for example when the activity's window is
        // gone, so the dialog may silently not appear.
        try {
            super.show();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void dismiss() {
        // Exceptions are swallowed here too, so a dismiss after the window is gone does nothing
        // instead of crashing.
        try {
            super.dismiss();
        } catch (Exception ignored) {

        }
    }
}
