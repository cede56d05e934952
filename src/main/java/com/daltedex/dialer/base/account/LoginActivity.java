/*
 * Reads the caller's login_from extra on create and hands it back through onLoginExitByUser when
 * the user leaves. Pressing the login button with a number entered records a failed verification,
 * which clears the logged flag, and shows a server-error toast; an empty field only shows a hint.
 */
package com.daltedex.dialer.base.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.dialer.base.ui.ToastUtil;

/**
 * Stand-in for the phone sign-in: the screen of the phone login, whose sign-in service can't be had
 * here, so it sends no request: every number is answered "server busy" (a failed verification) and
 * nobody is signed in. Leaving the screen tells the account listeners.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /** Set while the screen is paused, so the next start brings the user back to it. */
    public static boolean sOnPause;

    private String mLoginFrom;
    private EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_login_activity);
        mLoginFrom = getIntent().getStringExtra(AccountUtil.EXTRA_LOGIN_FROM);
        mPhone = findViewById(R.id.login_phone);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sOnPause = false;
        // If the user was signed in by some other path while away, the screen closes itself on
        // return.
        if (AccountUtil.isLogged()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving because the screen is finishing clears the flag; being covered by another screen
        // sets it.
        sOnPause = !isFinishing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // The back view goes through onBackPressed, so the listeners hear of the exit either
            // way.
            onBackPressed();
        } else if (v.getId() == R.id.login_btn) {
            if (TextUtils.isEmpty(mPhone.getText())) {
                ToastUtil.showMessage(this, R.string.base_login_phone_hint);
                return;
            }
            // 3001 is passed on as the failure code; onLoginVerifyFailed stores logged as false
            // whatever the code is.
            AccountManager.getInst().onLoginVerifyFailed(3001);
            ToastUtil.showMessage(this, R.string.base_server_error_hint);
        }
    }

    @Override
    public void onBackPressed() {
        AccountManager.getInst().onLoginExitByUser(mLoginFrom, -1);
        finish();
    }
}
