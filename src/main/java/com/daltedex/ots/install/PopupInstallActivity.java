/*
 * Shows a popup after an app is installed or uninstalled, reporting a junk size and offering a
 * clean action that is gated behind a rewarded ad. onCreate reads the extras, builds the title and
 * icon, creates the ad presenter and starts a five-second countdown that reveals the close icon.
 * Tapping clean fetches an ad; when the rewarded ad closes, PopupInstallCleanActivity is started
 * for a result, and that result finishes this activity. Both click listeners pass through
 * ClickTraceAspect before their bodies run, and show, close, clean and back each record a
 * path_matrix_scene stat carrying isInstall.
 */
package com.daltedex.ots.install;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_ots.R;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.activitys.ActivitysManager;
import com.daltedex.ots.constant.AdsConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * <p>安装后弹出可清理程序</p>
 */
public class PopupInstallActivity extends BaseAppCompatActivity {
    private static final String TAG = "PopupInstallActivity_";
    private static final String KEY_PACKAGE_NAME = "key_package_name";
    private static final String KEY_IS_INSTALL = "key_is_install";

    /**
     * Request code handed to the clean screen; onActivityResult finishes this popup only when this
     * code comes back.
     */
    public static final int REQUEST_CODE = 9990;

    /**
     * Junk size shown in the title with an M suffix; read once in initView and forwarded to the
     * clean screen when the ad closes.
     */
    private int cacheSize;

    private ImageView ivClose;
    /**
     * Loaded only for installs; stays null for uninstalls or when getAppInfo finds nothing, which
     * initView checks before use.
     */
    private AppModel appModel;
    /**
     * Holds the countdown subscription so it can be cleared on completion or in onDestroy.
     */
    private CompositeSubscription mCompositeSubscriptions = new CompositeSubscription();
    /**
     * Created in initAd; the clean listener dereferences it without a null check, so initAd must
     * run in onCreate before any click can arrive.
     */
    CommercialAdPresenter mRewardAdPresenter;
    boolean isInstall = false;

    /**
     * Set on the first back press so the first-time stat is sent once per activity instance.
     */
    private boolean hasBackPressed = false;
    /**
     * Packs the package name and install flag as extras; NEW_TASK lets a non-activity context
     * start it and CLEAR_TASK clears the task it lands in. The intent names no component, so
     * ActivitysManager is given TYPE_INSTALL to route it.
     */
    public static void startActivity(Context context, String packageName, boolean isInstall) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_INSTALL, isInstall);
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivitysManager.startActivity(context, ActivitysManager.TYPE_INSTALL, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        // Without an intent, isInstall stays false and the screen falls back to the uninstall text
        // and icon.
        if (getIntent() != null) {
            isInstall = getIntent().getBooleanExtra(KEY_IS_INSTALL, false);
            StatRecorder.record("path_matrix_scene", "key_install_show", isInstall + "");
            if (isInstall) {
                // The package name extra is read only on the install path.
                appModel = InstallUtil.getAppInfo(this, getIntent().getStringExtra(KEY_PACKAGE_NAME));
            }
        }
        // Order matters: initView assigns ivClose, which the countdown's onCompleted later
        // touches.
        initView();
        initAd();
        showCountdown();
    }

    private void initView() {
        cacheSize = InstallUtil.getCacheSize();
        ImageView ivAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        String endWord = "，发现<font color='#ffd81b'> " + cacheSize + " </font>" + "M残留垃圾，影响手机运行速度";
        // With cacheSize 120 and an install, content becomes 已安装，发现 followed by a coloured 120,
        // then M残留垃圾，影响手机运行速度.
        String content = isInstall ? "已安装" + endWord : "应用已卸载" + endWord;
        if (isInstall) {
            if (null != appModel) {
                if (null != appModel.iconDrawable) {
                    ivAppIcon.setImageDrawable(appModel.iconDrawable);
                }
                if (!TextUtils.isEmpty(appModel.appName)) {
                    // The app name is prepended, so an app named Foo gives Foo已安装 followed by the
                    // rest of the sentence.
                    content = appModel.appName + content;
                }
            }
        } else {
            ivAppIcon.setImageResource(R.drawable.icon_uninstall);
        }
        // fromHtml turns the font tag into a coloured span around the size.
        tvTitle.setText(Html.fromHtml(content));

        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CloseClickListener(this));

        TextView tvClean = (TextView)findViewById(R.id.tv_clean);
        tvClean.setOnClickListener(new CleanClickListener(this));

        TextView tvAdNoti = findViewById(R.id.tv_ad_noti);
        String adShow = OtsEntry.getControllerResult("install_uninstall_word");
        // Constant-first equals, so a null controller result simply hides the notice.
        if ("show".equals(adShow)) {
            tvAdNoti.setVisibility(View.VISIBLE);
        } else {
            tvAdNoti.setVisibility(View.GONE);
        }
    }

    private void showCountdown() {
        // Starts emitting at once and then every second; take(6) keeps ticks 0..5, which the map
        // turns into 5,4,3,2,1,0, so completion comes about five seconds after subscribing. onNext
        // ignores the values.
        Subscription subscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(6)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 5 - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Clearing unsubscribes the finished countdown from the composite before
                        // the close icon is shown.
                        mCompositeSubscriptions.clear();
                        ivClose.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long time) {
                    }
                });
        mCompositeSubscriptions.add(subscribe);
    }
    private void initAd() {

        // The presenter calls renderAd with the fetched ads; only the first ad in the list is
        // shown as a rewarded ad.
        mRewardAdPresenter = new CommercialAdPresenter(this, AdsConstant.checkVideoChange(AdsConstant.TYPE_INSTALL_REWARD), new IAdView() {
            @Override
            public void renderAd(List<AD> adList) {
                // A null or empty list shows a network-failure toast and leaves the popup open, so
                // the user can tap clean again.
                if (null != adList && adList.size() > 0) {
                    AD ad = adList.get(0);
                    mRewardAdPresenter.showRewardAd(PopupInstallActivity.this, ad, new IRwardAdListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            // Only closing the ad leads on to the clean screen; the other reward
                            // callbacks do nothing.
                            PopupInstallCleanActivity.startActivity(PopupInstallActivity.this, cacheSize, REQUEST_CODE);
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                } else {
                    ToastUtil.showMessage(OtsEntry.getAppContext(), "广告获取失败，请检查网络");
                }
            }
        }, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for REQUEST_CODE ends the popup, so returning from the clean screen also
        // closes this one.
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }
    private void releaseResources() {
        // Clearing here stops a countdown still running, so onCompleted cannot touch the views of
        // a destroyed activity.
        if (mCompositeSubscriptions != null) {
            mCompositeSubscriptions.clear();
        }
        if (null != mRewardAdPresenter)
            mRewardAdPresenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i("InstallUtil", "onResume");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves the popup open and only records stats. With
        // isInstall true the first press sends key_install_back=true and
        // key_install_back_first_time=true; later presses send only key_install_back.
        Map<String, Object> map = new HashMap<>();
        map.put("key_install_back", isInstall + "");

        if (!hasBackPressed){
            map.put("key_install_back_first_time", isInstall + "");
            hasBackPressed = true;
        }

        TLog.i("PopupInstallActivity_", "onBackPressed : " + map.toString());
        StatRecorder.record("path_matrix_scene", map);
    }

    /**
     * Keeps a reference to the activity so the static click body can read isInstall and call
     * finish().
     */
    static class CloseClickListener
      implements View.OnClickListener
    {
      private static JoinPoint.StaticPart ajc$tjp_0;
      final PopupInstallActivity activity;

      static
      {
        // Builds the static join point for onClick once, when the class is initialised, so each
        // click reuses it.
        ajc$preClinit();
      }

      // Join point of onClick for the click tracer aspect
      private static void ajc$preClinit()
      {
        Factory factory = new Factory("PopupInstallActivity.java", CloseClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.ots.install.PopupInstallActivity$CloseClickListener", "android.view.View", "v", "", "void"), 116);
      }

      CloseClickListener(PopupInstallActivity activity)
      {
        this.activity = activity;
      }

      /**
       * The actual click body: records the close stat and finishes the popup.
       */
      static final void onClick_aroundBody0(CloseClickListener listener, View view, JoinPoint joinPoint)
      {
        StatRecorder.record("path_matrix_scene", "key_install_close", listener.activity.isInstall + "");
        listener.activity.finish();
      }

      public void onClick(View view)
      {
        // Bundles this, the view and the join point into a closure and hands it to
        // ClickTraceAspect.aroundClick; the body runs when the aspect proceeds through that
        // closure.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf().aroundClick(new CloseClickListener$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
      }
    }

    public static class CloseClickListener$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure
    {
      public CloseClickListener$AjcClosure1(Object[] state)
      {
        super(state);
      }

      public Object run(Object[] args)
      {
        Object[] state = this.state;
        // Unpacks the state array in the order the listener built it: listener, view, join point.
        CloseClickListener.onClick_aroundBody0((CloseClickListener)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
      }
    }

    static class CleanClickListener
      implements View.OnClickListener
    {
      private static JoinPoint.StaticPart ajc$tjp_0;
      final PopupInstallActivity activity;

      static
      {
        ajc$preClinit();
      }

      // Join point of onClick for the click tracer aspect
      private static void ajc$preClinit()
      {
        Factory factory = new Factory("PopupInstallActivity.java", CleanClickListener.class);
        // Same join point setup as the close listener, but describing this class's onClick.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.ots.install.PopupInstallActivity$CleanClickListener", "android.view.View", "v", "", "void"), 125);
      }

      CleanClickListener(PopupInstallActivity activity)
      {
        this.activity = activity;
      }

      static final void onClick_aroundBody0(CleanClickListener listener, View view, JoinPoint joinPoint)
      {
        StatRecorder.record("path_matrix_scene", "key_install_clean_click", listener.activity.isInstall + "");
        // Only starts the ad fetch; the popup stays until the ad closes and the clean screen
        // returns a result.
        listener.activity.mRewardAdPresenter.fetchIfNeeded();
      }

      public void onClick(View view)
      {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // Routes the click through ClickTraceAspect in the same way as the close listener.
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf().aroundClick(new CleanClickListener$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
      }
    }

    public static class CleanClickListener$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure
    {
      public CleanClickListener$AjcClosure1(Object[] state)
      {
        super(state);
      }

      public Object run(Object[] args)
      {
        Object[] state = this.state;
        // State order must match the array built in onClick: listener, view, join point.
        CleanClickListener.onClick_aroundBody0((CleanClickListener)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
      }
    }
}
