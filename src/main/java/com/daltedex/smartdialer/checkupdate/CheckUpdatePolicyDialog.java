/*
 * Shows a dialog that announces a policy change. It holds the bean's change text, a sentence with
 * two tappable links to the user agreement and privacy policy pages, and a confirm button. Confirm
 * posts a read acknowledgement with the auth token and policy bean. The request runs on the IO
 * scheduler and the response is logged on the main thread. The dialog is dismissed at once,
 * without waiting for the request. show() and dismiss() do nothing when the owning activity is not
 * alive, and they ignore any exception thrown by the base Dialog.
 */
package com.daltedex.smartdialer.checkupdate;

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
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.lottery.utils.ContextUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.UpdatePolicyBean;
import com.daltedex.smartdialer.retrofit.service.HostApiService;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.hunting.matrix_callershow.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckUpdatePolicyDialog extends Dialog {
    private Activity mActivity;
    /**
     * May be null; the title is then set to an empty string.
     */
    private UpdatePolicyBean mPolicyBean;

    public CheckUpdatePolicyDialog(Activity activity, UpdatePolicyBean bean) {
        super(activity);
        mActivity = activity;
        this.mPolicyBean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_policy);
        // A tap outside the dialog does not close it. The back key can still cancel, since
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A transparent window background lets the layout's own background shape show, stretched
        // to full width.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = -80;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        ((TextView) findViewById(com.daltedex.permission.R.id.tv_title)).setText(mPolicyBean != null ? mPolicyBean.change_text : "");
        TextView tvPrivacy = findViewById(R.id.tv_privacy_content_text);
        SpannableString spannableString = new SpannableString("请仔细阅读用户协议和隐私政策");
        // ClickableSpan clicks reach onClick only because LinkMovementMethod is installed on the
        // TextView below.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startAgreementPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding updateDrawState without calling super sets only this color, so the
                // default link underline is not drawn.
                ds.setColor(Color.parseColor("#A744F7"));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startPrivacyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#A744F7"));
            }
        };

        // Span ends are exclusive. The agreement link covers characters 5 to 8 and the privacy
        // link covers 10 to 13, so character 9 between them stays plain text.
        spannableString.setSpan(agreementSpan, 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 10, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(spannableString);
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // The Observable is not sent until it is subscribed just below.
            Observable<BaseResponse> call = NetHandler.createService(HostApiService.class)
                    .postProtocolRead(AccountUtil.getAuthToken(), mPolicyBean);
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        TLog.i(TPDTabActivity.class, "checkUpdateProtocol response = [%s]", response);
                    }, e -> {
                        e.printStackTrace();
                    });
            // Runs right after subscribing. A failed request only prints its stack trace, and the
            // dialog is already gone.
            CheckUpdatePolicyDialog.this.dismiss();

        });
    }

    /**
     * Opens BrowserActivity with a title and target URL. The online link is used when the network
     * is available; otherwise the bundled asset copy is used.
     */
    private void startAgreementPage() {
        Intent intent = new Intent(mActivity, BrowserActivity.class);
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        intent.putExtra("target_forward_title", mActivity.getResources().getText(R.string.separate_agreement_statement));
        String newLink = mActivity.getResources().getString(R.string.separate_agreement_new_link);
        String oldLink = "file:///android_asset/user_agreement.html";
        String targetUrl = NetworkUtil.isNetworkAvailable() ? newLink : oldLink;
        intent.putExtra("target_forward_url", targetUrl);
        mActivity.startActivity(intent);
    }

    private void startPrivacyPage() {
        Intent intent = new Intent(mActivity, BrowserActivity.class);
        intent.putExtra("target_forward_title", mActivity.getResources().getText(R.string.separate_privacy_statement));
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        String newLink = mActivity.getResources().getString(R.string.separate_statement_new_link);
        String oldLink = "file:///android_asset/privacy_policy.html";
        String targetUrl = NetworkUtil.isNetworkAvailable() ? newLink : oldLink;
        intent.putExtra("target_forward_url", targetUrl);
        mActivity.startActivity(intent);
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing or destroyed activity is skipped entirely.
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        // If the activity is no longer alive, the dismiss is skipped and the base Dialog is never
        // called.
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
