/*
 * Login entry screen: a tap on mWeiXinBtn or login_icon starts a ThirdLoginPresenter login,
 * login_icon_2 hands off to phone login, and back asks for exit confirmation. Every click listener
 * here wraps its body in an AspectJ closure passed to ClickTraceAspect, so the real handling sits
 * in a static onClickBody. The presenter reports through mLoginCallback. onBegin arms a timeout
 * and a progress dialog, and onCallBack and onFailed both end in bindLoginStatus on the UI thread,
 * which disarms them, shows a toast per result code and records timing stats. The timestamp fields
 * are written along that path and read in bindLoginStatus.
 */
package com.daltedex.dialer.base.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.TDialog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.hunting.matrix_callershow.StringDecoder;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class LoginPreActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = StringDecoder.decode("");
    /**
     * Shared by every instance and set once by the static initializer.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    String mLoginFrom;
    /**
     * -1 means no server result yet; onFailed then substitutes 3001, and NegativeClickListener
     * passes the value to onLoginExitByUser as it stands.
     */
    int mResultCode = -1;
    /**
     * Set when a login tap is handled; it is the base for the elapsed times in bindLoginStatus and
     * onThirdNoAuth.
     */
    private long mLoginBtnClickTime;
    /**
     * Set in onBegin, and set again in onThirdNoAuth.
     */
    private long mThirdAuthTime;
    /**
     * Set when onCallBack or onFailed runs; bindLoginStatus splits the elapsed time at this mark.
     */
    private long mDaltedexAuthTime;
    private ThirdLoginPresenter mPresenter;
    /**
     * Also the target of performClick when the auto-jump extra is true.
     */
    private View mWeiXinBtn;
    /**
     * Forwarded to AccountUtil.loginByPhone; defaults to 1 when the intent lacks the extra.
     */
    private int mTitleType;
    private boolean mAutoJump;
    /**
     * Created anew in each onBegin; removed in bindLoginStatus and onDestroy.
     */
    private TimeoutQuitRunnable mTimeoutQuitRunnable;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), LoginPreActivity.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the click then
        // runs without a static join part.
        try {
            clickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 105);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.changeStatusBarV1(this, SkinManager.getInst().getColor(R.color.login_backgroud_color), false);

        Intent intent = getIntent();
        mLoginFrom = intent.getStringExtra(StringDecoder.decode(""));
        mAutoJump = intent.getBooleanExtra(StringDecoder.decode(""), false);
        mTitleType = intent.getIntExtra(StringDecoder.decode(""), 1);
        setContentView(R.layout.base_login_pre_activity);
        // Must follow setContentView, because bindView looks its views up in that layout.
        bindView();

        // Created before the auto click below, since that click can reach weixinLogin, which calls
        // mPresenter.
        mPresenter = new ThirdLoginPresenter(this, mLoginCallback);
        if (mAutoJump) {
            // Goes through onClick, the aspect and the fast-click check just like a real tap.
            mWeiXinBtn.performClick();
        }

        Map<String, Object> pairs = new HashMap<>();
        pairs.put(StringDecoder.decode(""), StringDecoder.decode(""));
        pairs.put(StringDecoder.decode(""), StringDecoder.decode(""));
        pairs.put(StringDecoder.decode(""), mLoginFrom);
        StatRecorder.record(StringDecoder.decode(""), pairs);
    }

    private void bindView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.login_icon).setOnClickListener(this);
        findViewById(R.id.login_icon_2).setOnClickListener(this);
        mWeiXinBtn = findViewById(R.id.weixin_login_btn);
        mWeiXinBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any return to this screen while AccountUtil reports a login closes it.
        if (AccountUtil.isLogged()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Records the back action, then shows the confirmation dialog without calling super, so
        // back alone never closes the screen.
        record(StringDecoder.decode(""));
        confirmExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Drops any pending timeout; an exception here is reported through CrashReport instead
            // of propagating out of onDestroy.
            UiThreadExecutor.removeCallbacks(mTimeoutQuitRunnable);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Click handling reached through LoginPreActivity$ClickClosure when the aspect proceeds; taps
     * that ClickUtils.isFastClick flags are dropped. weixin_login_btn and login_icon start the
     * same login, login_icon_2 opens phone login with mLoginFrom and mTitleType, and back goes
     * through onBackPressed to the exit dialog.
     */
    static final void onClickBody(LoginPreActivity activity, View v, JoinPoint joinPoint) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.weixin_login_btn || id == R.id.login_icon) {
            activity.record(StringDecoder.decode(""));
            activity.mLoginBtnClickTime = System.currentTimeMillis();
            activity.weixinLogin();
        } else if (id == R.id.login_icon_2) {
            activity.record(StringDecoder.decode(""));
            AccountUtil.loginByPhone(activity.getContext(), activity.mLoginFrom, activity.mTitleType);
        } else if (id == R.id.back) {
            activity.onBackPressed();
        }
    }

    // The click body runs through the tracer aspect's around advice.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The state array order must match the casts in LoginPreActivity$ClickClosure.run:
        // activity, view, join point.
        ClickTraceAspect.aspectOf().aroundClick(new LoginPreActivity$ClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private void weixinLogin() {
        // Disabled first so further taps cannot start a second login; bindLoginStatus or
        // onThirdNoAuth turns it back on.
        mWeiXinBtn.setEnabled(false);
        mPresenter.weixinLogin();
    }

    /**
     * A field initializer runs in the constructor, before onCreate, so mPresenter always receives
     * a non-null callback.
     */
    private LoginInnerCallback mLoginCallback = new LoginInnerCallback() {
        @Override
        @UiThread
        public void onBegin() {
            mThirdAuthTime = System.currentTimeMillis();
            // A fresh runnable per attempt, so removeCallbacks in bindLoginStatus targets this
            // attempt's timeout.
            mTimeoutQuitRunnable = new TimeoutQuitRunnable();
            // Queued with 15000L; if bindLoginStatus has not removed it by then,
            // TimeoutQuitRunnable shows an error toast and closes the screen.
            UiThreadExecutor.execute(mTimeoutQuitRunnable, 15000L);
            showProgressDialog();
            record(StringDecoder.decode(""));
        }

        @Override
        @WorkerThread
        public void onCallBack(LoginResponse result) {
            // Logs the result code only when NetHandler allows log output.
            if (NetHandler.canOutputLog()) {
                Log.i(StringDecoder.decode(""), String.format(StringDecoder.decode(""), result.getResultCode()));
            }
            mDaltedexAuthTime = System.currentTimeMillis();
            // Stored before branching so onFailed, bindLoginStatus and NegativeClickListener see
            // the server's code rather than -1.
            mResultCode = result.getResultCode();
            // Success needs both code 2000 and a non-empty secret, as isLoginSuc checks.
            if (!result.isLoginSuc()) {
                AccountManager.getInst()
                        .onLoginVerifyFailed(mResultCode);
                onFailed();
                return;
            }
            // Secret info and login type are saved before onLoginVerifySuccess and the broadcast
            // run.
            AccountManager.getInst()
                    .updateSecretInfo(getApplicationContext(), result, "");
            AccountManager.getInst()
                    .setLoginType(2);

            AccountManager.getInst()
                    .onLoginVerifySuccess(result);
            // The broadcast to AccountChangeReceiver goes out only after AccountManager has been
            // updated.
            Intent i = new Intent(LoginPreActivity.this, AccountChangeReceiver.class);
            i.setAction(StringDecoder.decode(""));
            sendBroadcast(i);
            // onCallBack is marked as a worker-thread method, so the UI work is posted to
            // UiThreadExecutor.
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    bindLoginStatus(mResultCode);
                }
            });
        }

        @Override
        public void onFailed() {
            Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
            mDaltedexAuthTime = System.currentTimeMillis();
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Example: a failure reported before any response leaves mResultCode at -1, so
                    // 3001 is used and base_server_error_hint is shown; after a failed response
                    // with code 4101 that code is passed on unchanged.
                    if (mResultCode != -1) {
                        bindLoginStatus(mResultCode);
                    } else {
                        bindLoginStatus(3001);
                    }

                }
            });
        }

        @Override
        @UiThread
        public void onThirdNoAuth() {
            TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
            // Example: a tap at 1000 ms and this call at 1800 ms record an elapsed time of 800 ms.
            mWeiXinBtn.setEnabled(true);
            ToastUtil.showMessageInCenter(getContext(), StringDecoder.decode(""));
            mThirdAuthTime = System.currentTimeMillis();
            Map<String, Object> pairs = new HashMap<>();
            pairs.put(StringDecoder.decode(""), StringDecoder.decode(""));
            pairs.put(StringDecoder.decode(""), mThirdAuthTime - mLoginBtnClickTime);
            pairs.put(StringDecoder.decode(""), mLoginFrom);
            StatRecorder.record(StringDecoder.decode(""), pairs);
        }
    };

    private KProgressHUD mProgressDialog;

    private void showProgressDialog() {
        // Built on first use and reused for later attempts; it cannot be cancelled, so it stays up
        // until hideProgressDialog.
        if (mProgressDialog == null) {
            mProgressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(StringDecoder.decode(""))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.50f);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            // A dismiss failure is logged and swallowed so that bindLoginStatus can go on.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Log.i(TAG, StringDecoder.decode("") + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner, non-static class, so it can reach the activity's getContext and finish.
     */
    class TimeoutQuitRunnable implements Runnable {
        @Override
        public void run() {
            Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
            ToastUtil.showMessage(getContext(), R.string.base_server_error_hint);
            finish();
        }
    }

    /**
     * Common end of a login attempt on the UI thread: it disarms the timeout, hides the progress
     * dialog, re-enables mWeiXinBtn, then maps the code to an action. Only 2000 calls
     * AccountManager.onLoginSuccess and finishes with RESULT_OK; 4101 and 4104 share one toast,
     * 3001 and 10000 share another, and any other code shows nothing but is still recorded.
     */
    @UiThread
    private void bindLoginStatus(int resultCode) {
        Log.i(TAG, StringDecoder.decode("") + resultCode);
        UiThreadExecutor.removeCallbacks(mTimeoutQuitRunnable);
        hideProgressDialog();
        mWeiXinBtn.setEnabled(true);
        switch (resultCode) {
            case 2000:
                AccountManager.getInst().onLoginSuccess(mLoginFrom);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 4101:
                ToastUtil.showMessage(getContext(), R.string.base_personal_center_authcode_expired);
                break;
            case 4104:
                ToastUtil.showMessage(getContext(), R.string.base_personal_center_authcode_expired);
                break;
            case 3001:
                ToastUtil.showMessage(getContext(), R.string.base_server_error_hint);
                break;
            case 10000:
                ToastUtil.showMessage(getContext(), R.string.base_server_error_hint);
                break;
        }

        Map<String, Object> pairs = new HashMap<>();

        String type;
        // Success events carry only the type; failures also carry resultCode.
        if (resultCode == 2000) {
            type = StringDecoder.decode("");
            pairs.put(StringDecoder.decode(""), type);
        } else {
            type = StringDecoder.decode("");
            pairs.put(StringDecoder.decode(""), type);
            pairs.put(StringDecoder.decode(""), resultCode);
        }
        // Example: a tap at 1000, onBegin at 1500, a response at 2300 and this line at 2400 give
        // 1400 in total, then 500, 800 and 100 for the three stages.
        pairs.put(StringDecoder.decode(""), System.currentTimeMillis() - mLoginBtnClickTime);
        pairs.put(StringDecoder.decode(""), mThirdAuthTime - mLoginBtnClickTime);
        pairs.put(StringDecoder.decode(""), mDaltedexAuthTime - mThirdAuthTime);
        pairs.put(StringDecoder.decode(""), System.currentTimeMillis() - mDaltedexAuthTime);
        pairs.put(StringDecoder.decode(""), StringDecoder.decode(""));
        pairs.put(StringDecoder.decode(""), mLoginFrom);
        Log.i(TAG, String.valueOf(pairs));
        StatRecorder.record(StringDecoder.decode(""), pairs);
    }

    private void confirmExit() {
        // Touching outside does not dismiss the dialog.
        TDialog dialog = TDialog.getDefaultDialog(this, 2, R.string.base_guide_exit_confirm_title, R.string.base_login_exit_confirm_content)
                .setNegativeBtnText(R.string.base_login_exit_confirm_cancel_button)
                .setPositiveBtnText(R.string.base_login_exit_confirm_confirm_button)
                .setCancelOnTouchOutside(false);

        // The negative button (base_login_exit_confirm_cancel_button) leaves the screen; the
        // positive button only closes the dialog and keeps the user here.
        dialog.setOnNegativeBtnClickListener(new NegativeClickListener(this, dialog));

        dialog.setOnPositiveBtnClickListener(new PositiveClickListener(this, dialog));

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        dialog.show();
    }

    /**
     * Every action event uses the same event name and carries mLoginFrom beside the action.
     */
    private void record(String action) {
        Map<String, Object> pairs = new HashMap<>();
        pairs.put(StringDecoder.decode(""), action);
        pairs.put(StringDecoder.decode(""), mLoginFrom);
        StatRecorder.record(StringDecoder.decode(""), pairs);
    }

    /**
     * Gives the anonymous and inner classes this activity as a Context.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Static nested class that holds the activity explicitly in outer; its click only dismisses
     * the dialog, wrapped by the aspect the same way as the activity's onClick.
     */
    static class PositiveClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint;
        final LoginPreActivity outer;

        final TDialog dialog;

        static {
            preClinit();
        }

        private static void preClinit() {
            Factory factory = new Factory(StringDecoder.decode(""), PositiveClickListener.class);
            // The hidden modifiers string is no hex number, so the signature may not parse; the click then
            // runs without a static join part.
            try {
                PositiveClickListener.clickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 298);
            } catch (NumberFormatException e) {
            }
        }

        PositiveClickListener(LoginPreActivity activity, TDialog dialog) {
            this.outer = activity;
            this.dialog = dialog;
        }

        static final void onClickBody(PositiveClickListener listener, View v, JoinPoint joinPoint) {
            listener.dialog.dismiss();
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(PositiveClickListener.clickJoinPoint, this, this, v);
            ClickTraceAspect.aspectOf().aroundClick(new PositiveClickListener$ClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }
    }

    /**
     * Unpacks state in the order PositiveClickListener.onClick packs it: listener, view, join
     * point.
     */
    public static class PositiveClickListener$ClickClosure extends AroundClosure {
        public PositiveClickListener$ClickClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            PositiveClickListener.onClickBody((PositiveClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    /**
     * Uses the same aspect wrapping as PositiveClickListener, but its body ends the login screen.
     */
    static class NegativeClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint;
        final LoginPreActivity outer;

        final TDialog dialog;

        static {
            preClinit();
        }

        private static void preClinit() {
            Factory factory = new Factory(StringDecoder.decode(""), NegativeClickListener.class);
            // The hidden modifiers string is no hex number, so the signature may not parse; the click then
            // runs without a static join part.
            try {
                NegativeClickListener.clickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 290);
            } catch (NumberFormatException e) {
            }
        }

        NegativeClickListener(LoginPreActivity activity, TDialog dialog) {
            this.outer = activity;
            this.dialog = dialog;
        }

        // Closes the dialog and leaves the login screen.
        static final void onClickBody(NegativeClickListener listener, View view, JoinPoint joinPoint) {
            listener.dialog.dismiss();
            // mResultCode is still -1 when the user leaves before any server result arrived.
            AccountManager.getInst().onLoginExitByUser(listener.outer.mLoginFrom, listener.outer.mResultCode);
            listener.outer.finish();
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(NegativeClickListener.clickJoinPoint, this, this, v);
            ClickTraceAspect.aspectOf().aroundClick(new NegativeClickListener$ClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }
    }

    /**
     * Unpacks state in the order NegativeClickListener.onClick packs it: listener, view, join
     * point.
     */
    public static class NegativeClickListener$ClickClosure extends AroundClosure {
        public NegativeClickListener$ClickClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            NegativeClickListener.onClickBody((NegativeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
