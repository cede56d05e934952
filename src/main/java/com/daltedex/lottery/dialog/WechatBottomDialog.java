/*
 * Builds a full-screen login dialog offering WeChat or phone login. The constructor registers a
 * callback with the WechatLoginHelper obtained for the activity; that callback forwards success
 * and failure to the caller's ILoginCallback, and dismiss unregisters it. Clicks on the WeChat
 * icon, phone entry and close view go to listener classes, which reach back into mActivity and
 * mLoginHelper. When WeChat is not installed, the layout switches to phone-only text.
 */
package com.daltedex.lottery.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.WechatLoginHelper;
import com.daltedex.lottery.ActsEnter;
import com.daltedex.lottery.R;
import com.daltedex.lottery.utils.ActsUsageUtils;

public class WechatBottomDialog extends CustomDialog {
    private String TAG = getClass().getSimpleName();
    public static final int REQUEST_CODE_LOGIN_WECHAT = 1001;
    public static final int REQUEST_CODE_LOGIN_PHONE = 1002;

    /**
     * Package-private so the click listeners can use it: the phone listener starts LoginActivity
     * from it, and the WeChat icon listener calls login on mLoginHelper.
     */
    Activity mActivity;
    WechatLoginHelper mLoginHelper;
    private WechatLoginHelper.IWechatLoginCallback mLoginCallback;
    public interface ILoginCallback {

        void onSuccess();

        void onFailed(String msg);
    }

    public WechatBottomDialog(Activity activity, ILoginCallback callback) {
        super(activity, LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_wechat_login_bottom, null, false),
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mActivity = activity;
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        mLoginHelper = WechatLoginHelper.getInstance(activity);
        mLoginCallback = new WechatLoginHelper.IWechatLoginCallback() {
            @Override
            public void onSuccess() {
                // The caller's callback may be null; the login result is then dropped.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(String code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }
        };
        mLoginHelper.registerCallbacks(mLoginCallback);
        View wechatIcon = findViewById(R.id.login_wechat_icon);
        TextView phone = findViewById(R.id.login_phone);
        View close = findViewById(R.id.half_screen_close);
        wechatIcon.setOnClickListener(new WechatIconClickListener(this, phone));
        phone.setOnClickListener(new PhoneLoginClickListener(this, activity));
        close.setOnClickListener(new WechatCloseClickListener(this));
        // Without WeChat the phone entry is hidden, yet the WeChat icon still reaches phone login
        // by calling performClick on it, which runs its listener whatever its visibility.
        if (!AccountUtil.isWeixinInstalled()) {
            phone.setVisibility(View.GONE);
            findViewById(R.id.login_phone_text).setVisibility(View.VISIBLE);
            findViewById(R.id.login_wechat_text).setVisibility(View.GONE);
        }
    }
    public void show() {
        super.show();
        // The show event is recorded after super.show, so it is logged only once the dialog has
        // been displayed.
        ActsUsageUtils.Login.halfDialogShow();
    }


    public void dismiss() {
        super.dismiss();
        if (mLoginCallback != null) {
            mLoginHelper.unRegisterCallbacks(mLoginCallback);
        }
    }

    @Override
    public void onBackPressed() {
        ActsEnter.startTPDTabActivity();
        super.onBackPressed();
    }

}
