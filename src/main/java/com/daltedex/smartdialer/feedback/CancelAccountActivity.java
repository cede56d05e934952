/*
 * Lets the user submit an account-cancellation request. Tapping the cancel button disables it and
 * sends cancelAccount with the current auth token on an IO thread; the result is observed on the
 * main thread by CancelAccountSubscriber. A success logs out a logged-in user, and after 500 ms
 * CancelSucceededRunnable sets a preference, shows a toast, posts a logout event and finishes. A
 * refused or unreadable response shows a failure toast. A failed request re-enables the button and
 * shows a failure toast. Both click listeners go through ClickTraceAspect with a closure that
 * calls their static onClickImpl. Subscriber and runnables reach mBtnCancel through the chain
 * runnable → subscriber → listener → activity.
 */
package com.daltedex.smartdialer.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_callershow.net.BaseResponse;
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.smartdialer.retrofit.service.AdService;
import com.daltedex.smartdialer.retrofit.model.CancelAcccountResposeModel;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.hunting.matrix_callershow.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.AroundClosure;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 账户注销界面
 */
public class CancelAccountActivity extends TPBaseActivity {
    /**
     * Shared by the click handler, the subscriber and the runnables. It stays disabled while a
     * request is outstanding, so repeat submissions are blocked.
     */
    TextView mBtnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_src_cancel_account);

        TextView back = findViewById(R.id.tv_funcbar_back);
        // 图标字体中的返回图标
        back.setTypeface(TouchPalTypeface.ICON1_V6);
        back.setText("L");
        back.setOnClickListener(new BackClickListener(this));

        mBtnCancel = findViewById(R.id.btn_cancel_account);
        mBtnCancel.setOnClickListener(new CancelAccountClickListener(this));
    }

    static class BackClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStatic;
        final CancelAccountActivity activity;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("CancelAccountActivity.java", BackClickListener.class);
            joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feedback.CancelAccountActivity$BackClickListener", "android.view.View", "view", "", "void"), 54);
        }

        BackClickListener(CancelAccountActivity activity) {
            this.activity = activity;
        }

        /**
         * Uses finish, so this screen closes directly without going through onBackPressed.
         */
        static final void onClickImpl(BackClickListener listener, View view, JoinPoint joinPoint) {
            listener.activity.finish();
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
            // The state order (listener, view, join point) must match the casts in
            // BackClickListener$AjcClosure1.run.
            ClickTraceAspect.aspectOf().aroundClick(new BackClickListener$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }
    }

    public static class BackClickListener$AjcClosure1 extends AroundClosure {
        public BackClickListener$AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            BackClickListener.onClickImpl((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    static class CancelAccountClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStatic;
        final CancelAccountActivity activity;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("CancelAccountActivity.java", CancelAccountClickListener.class);
            joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feedback.CancelAccountActivity$CancelAccountClickListener", "android.view.View", "view", "", "void"), 61);
        }

        CancelAccountClickListener(CancelAccountActivity activity) {
            this.activity = activity;
        }

        static final void onClickImpl(CancelAccountClickListener listener, View view, JoinPoint joinPoint) {
            // Disabled before the request is sent. Only onNext or RequestFailedRunnable enables it
            // again.
            listener.activity.mBtnCancel.setEnabled(false);
            // subscribeOn(io) keeps the network call off the UI thread. observeOn(mainThread)
            // makes every subscriber callback run on the UI thread, so it may touch views.
            NetHandler.createService(AdService.class).cancelAccount(WebSearchLocalAssistant.getAuthToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CancelAccountSubscriber(listener));
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
            // The closure state must be packed as listener, view, join point to match
            // CancelAccountClickListener$AjcClosure1.run.
            ClickTraceAspect.aspectOf().aroundClick(new CancelAccountClickListener$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }
    }

    public static class CancelAccountClickListener$AjcClosure1 extends AroundClosure {
        public CancelAccountClickListener$AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            CancelAccountClickListener.onClickImpl((CancelAccountClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    static class CancelAccountSubscriber extends Subscriber<BaseResponse<CancelAcccountResposeModel>> {
        final CancelAccountClickListener listener;

        CancelAccountSubscriber(CancelAccountClickListener listener) {
            this.listener = listener;
        }

        /**
         * Left empty because onNext and onError already restore the button and tell the user.
         */
        public void onCompleted() {
        }

        /**
         * The button is re-enabled only inside the posted runnable. If mBtnCancel is null, neither
         * the re-enable nor the toast happens.
         */
        public void onError(Throwable e) {
            if (this.listener.activity.mBtnCancel != null) {
                this.listener.activity.mBtnCancel.post(new RequestFailedRunnable(this));
            }
        }

        public void onNext(BaseResponse<CancelAcccountResposeModel> baseResponse) {
            // Re-enabled before the result is read, so it is tappable again even while the success
            // path waits 500 ms to finish.
            this.listener.activity.mBtnCancel.setEnabled(true);
            try {
                // A null result throws here. The catch below turns that into the refused toast,
                // just like success == false.
                if (baseResponse.result.success) {
                    if (AccountUtil.isLogged()) {
                        AccountUtil.logout(this.listener.activity, false);
                    }
                    if (this.listener.activity.mBtnCancel != null) {
                        // The 500 ms delay separates the logout call above from the toast, event
                        // and finish in CancelSucceededRunnable.
                        this.listener.activity.mBtnCancel.postDelayed(new CancelSucceededRunnable(this), 500);
                    }
                } else if (this.listener.activity.mBtnCancel != null) {
                    this.listener.activity.mBtnCancel.post(new CancelRefusedRunnable(this));
                }
            } catch (Exception e) {
                if (this.listener.activity.mBtnCancel != null) {
                    this.listener.activity.mBtnCancel.post(new CancelRefusedRunnable(this));
                }
            }
        }
    }

    /**
     * Runs on the UI thread when the cancellation request failed to arrive: the button may be tapped
     * again and the user is told.
     */
    static class RequestFailedRunnable implements Runnable {
        final CancelAccountSubscriber subscriber;

        RequestFailedRunnable(CancelAccountSubscriber subscriber) {
            this.subscriber = subscriber;
        }

        public void run() {
            this.subscriber.listener.activity.mBtnCancel.setEnabled(true);
            Toast.makeText(this.subscriber.listener.activity, "注销申请提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the UI thread once the server accepted the cancellation and the user was logged out.
     */
    static class CancelSucceededRunnable implements Runnable {
        final CancelAccountSubscriber subscriber;

        CancelSucceededRunnable(CancelAccountSubscriber subscriber) {
            this.subscriber = subscriber;
        }

        public void run() {
            // Set before the event is posted and the screen closes.
            PrefEssentialUtil.setKey("log_out_manually", true);
            Toast.makeText(this.subscriber.listener.activity, "注销申请提交成功", Toast.LENGTH_SHORT).show();
            // Subscribers of "logout_and_clear_cache" receive the value 1. finish comes last so
            // the toast still uses a live activity.
            LiveEventBus.get("logout_and_clear_cache").post(1);
            this.subscriber.listener.activity.finish();
        }
    }

    /** Runs on the UI thread when the server refused the cancellation: the user is told. */
    static class CancelRefusedRunnable implements Runnable {
        final CancelAccountSubscriber subscriber;

        CancelRefusedRunnable(CancelAccountSubscriber subscriber) {
            this.subscriber = subscriber;
        }

        public void run() {
            Toast.makeText(this.subscriber.listener.activity, "注销申请提交失败", Toast.LENGTH_SHORT).show();
        }
    }
}
