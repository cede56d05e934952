/*
 * Login screen offering WeChat and phone sign-in. Every way out, including close and back, starts
 * the startup intent with clear-top and finishes this activity. WeChat success arrives through a
 * WechatLoginHelper callback that is registered in onCreate and removed in onStop. Phone success
 * arrives through onActivityResult with request code 1002. onResume also leaves at once if
 * AccountUtil already reports a logged-in account, and the WeChat button is hidden when WeChat is
 * not installed.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.WechatLoginHelper;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.hunting.matrix_callershow.R;

public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";
    private View mWechatBtn;
    private View mPhoneBtn;
    private ImageView mCloseBtn;
    /**
     * Kept in a field so that the same instance can be unregistered in onStop.
     */
    private WechatLoginHelper.IWechatLoginCallback mLoginCallback;
    WechatLoginHelper mLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TLog.i("PerformanceMonitor", "LandingPageActivity.onCreate.begin");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        bindEvents();
        mLoginHelper = WechatLoginHelper.getInstance(this);
        mLoginCallback = new WechatLoginHelper.IWechatLoginCallback() {
            @Override
            public void onSuccess() {
                Intent intent = IntentUtil.getStartupIntentClearTop(LoginActivity.this, false);
                startActivity(intent);
                LoginActivity.this.finish();
            }

            // Failure does nothing, leaving the user on this screen to retry or choose phone
            // login.
            @Override
            public void onFailed(String error) {
            }
        };
        mLoginHelper.registerCallbacks(mLoginCallback);
        // Records that the login page has been shown.
        PrefUtil.setKey("enter_login_page_show", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This catches a login completed while no WeChat callback was registered, for example
        // after onStop, and leaves the same way as a success.
        if (AccountUtil.isLogged()) {
            Intent intent = IntentUtil.getStartupIntentClearTop(LoginActivity.this, false);
            startActivity(intent);
            LoginActivity.this.finish();
        }
    }

    private void initViews() {
        mCloseBtn = (ImageView) findViewById(R.id.activity_close);
        mWechatBtn = findViewById(R.id.wechat_login_wrapper);
        mPhoneBtn = findViewById(R.id.phone_login_wrapper);
        if (!AccountUtil.isWeixinInstalled()) {
            mWechatBtn.setVisibility(View.GONE);
        }
    }

    private void bindEvents() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentUtil.getStartupIntentClearTop(LoginActivity.this, false);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });
        mWechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginHelper.login();
            }
        });
        mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, com.daltedex.dialer.base.account.LoginActivity.class);
                // 1002 is the request code checked in onActivityResult. Only RESULT_OK leaves this
                // screen; any other result keeps it open.
                startActivityForResult(intent, 1002);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Intent intent = IntentUtil.getStartupIntentClearTop(LoginActivity.this, false);
            startActivity(intent);
            LoginActivity.this.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLoginHelper.unRegisterCallbacks(mLoginCallback);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the close button, so it opens the startup screen instead of
        // simply finishing.
        mCloseBtn.performClick();
    }
}
