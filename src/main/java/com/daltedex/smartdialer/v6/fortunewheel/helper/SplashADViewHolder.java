/*
 * Puts a splash ad into a caller's container, either as a web template loaded from a URL or as a
 * platform SDK ad, and signals the end by closing a Closeable callback. A Handler built with
 * HandlerCallback queues timeout, click, dismiss and error events. Timeout, click and dismiss
 * messages end in finish(), and click and some dismiss messages also call click(). finish() and
 * click() each close their Closeable at most once and then drop it. Views are found again by the
 * tags "template" and "platform", so repeated shows reuse them. PlatformView sizes the platform ad
 * area from its width and an image ratio.
 */
package com.daltedex.smartdialer.v6.fortunewheel.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.ads.platform.ADListener;
import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.ads.AdsUtils;
import com.daltedex.smartdialer.commercial.WebCommercialView;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.tools.SSPStat;
import com.daltedex.smartdialer.utils.AdLimitUtil;
import com.daltedex.smartdialer.utils.DimentionUtil;

import java.io.Closeable;
import java.lang.ref.SoftReference;

public class SplashADViewHolder {
    public static final String TAG = "SplashADViewHolder";

    /**
     * Timeout, dismiss and click messages all end in finish(); an error message is handled without
     * calling finish.
     */
    private static final int MSG_TIMEOUT = 100;

    private static final int MSG_DISMISS = 101;

    private static final int MSG_ERROR = 102;

    private static final int MSG_CLICK = 103;

    private Handler handler;

    private Context context;

    /**
     * Passed to every stats, exposure and ad-limit call, and copied into arg2 of click and dismiss
     * messages.
     */
    private final int trafficUnitId;

    private Closeable callback;

    private Closeable clickCallback;

    private ViewGroup container;

    /**
     * The Handler is made without a Looper, so this must run on a thread that has one, and every
     * message is handled on that thread; this form leaves clickCallback null, so click() does
     * nothing.
     */
    public SplashADViewHolder(Context context, int trafficUnitId, ViewGroup container, Closeable callback) {
        this.context = context;
        this.trafficUnitId = trafficUnitId;
        handler = new Handler(new HandlerCallback(this));
        this.container = container;
        this.callback = callback;
    }

    public SplashADViewHolder(Context context, int trafficUnitId, ViewGroup container, Closeable callback, Closeable clickCallback) {
        this.context = context;
        this.trafficUnitId = trafficUnitId;
        handler = new Handler(new HandlerCallback(this));
        this.container = container;
        this.callback = callback;
        this.clickCallback = clickCallback;
    }

    /**
     * Exceptions from close are swallowed and the field is cleared, so a second call, such as a
     * timeout after a dismiss, does nothing.
     */
    public void finish() {
        if (callback != null) {
            try {
                callback.close();
            } catch (Exception ignore) {
            }
            callback = null;
        }
    }

    /**
     * Same once-only rule as finish, applied to the click callback.
     */
    public void click() {
        if (clickCallback != null) {
            try {
                clickCallback.close();
            } catch (Exception e) {
            }
            clickCallback = null;
        }
    }

    public void showTemplateAd(String url, int durationInMilliSecond) {
        // Drops a timer left by an earlier show so it cannot end this one early.
        handler.removeMessages(MSG_TIMEOUT);
        // An empty URL ends the splash at once without showing anything.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebCommercialView commercialView = getTemplateView(container);
        commercialView.show(url, null);
        PerformanceMonitor.recordTimestamp("adShown", System.currentTimeMillis());
        StartupCommercialManager.getInstance().onExposed(trafficUnitId);

        // A zero or negative duration sets no timer, so the template stays until finish is called
        // some other way.
        if (durationInMilliSecond > 0) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, durationInMilliSecond);
        }
    }

    private WebCommercialView getTemplateView(ViewGroup container) {
        // Reuses the view tagged "template" so repeated shows add no second WebCommercialView.
        WebCommercialView view = (WebCommercialView) container.findViewWithTag("template");
        if (view == null) {
            view = new WebCommercialView(container.getContext());
            view.setTag("template");
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    public void showPlatformAd(final int platform,
                               final String requestId,
                               int timeoutMilllis,
                               final boolean fullScreen, final IADListener listener) {
        // As in showTemplateAd, an older timer is dropped, and an empty requestId finishes at
        // once.
        handler.removeMessages(MSG_TIMEOUT);

        if (TextUtils.isEmpty(requestId)) {
            finish();
            return;
        }
        // The timer starts before the SDK request, so it also covers loading time; onADPresent and
        // onADError cancel it.
        if (timeoutMilllis > 0) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMilllis);
        }
        SSPStat.getInst().request(platform, trafficUnitId, 1, requestId);
        AdsUtils.splash(context, getPlatformView(container, fullScreen, platform), platform, requestId, new ADListener() {
            @Override
            public void onADReady() {
                SSPStat.getInst().filled(platform, trafficUnitId, 1);
            }

            @Override
            public void onADPresent() {
                // Ad-limit counts are kept only for traffic units that AdLimitUtil.isOtsTu
                // accepts.
                if (AdLimitUtil.isOtsTu(trafficUnitId)) {
                    AdLimitUtil.onAdShow(trafficUnitId, platform);
                }

                // Once shown, the ad is no longer bound by the load timeout and stays until
                // dismissed or clicked.
                handler.removeMessages(MSG_TIMEOUT);
                StartupCommercialManager.getInstance().onExposed(trafficUnitId);
                if (listener != null) {
                    listener.onSplashADshow();
                }
                SSPStat.getInst().ed(null, platform, trafficUnitId, 0, 0, "splash", "splash", "splash", "", "", "");
            }

            @Override
            public void onADClicked() {
                if (AdLimitUtil.isOtsTu(trafficUnitId)) {
                    AdLimitUtil.onAdClick(trafficUnitId, platform);
                }

                SSPStat.getInst().click(platform, trafficUnitId, 0);
                // Posting the click through the Handler makes click() and then finish() run from
                // the Handler's queue rather than inside the SDK callback.
                Message msg = Message.obtain();
                msg.what = MSG_CLICK;
                msg.arg1 = platform;
                msg.arg2 = trafficUnitId;
                handler.sendMessageDelayed(msg, 0);
            }

            @Override
            public void onADDismissed() {
                Message msg = Message.obtain();
                msg.what = MSG_DISMISS;
                msg.arg1 = platform;
                msg.arg2 = trafficUnitId;
                // The dismiss message waits 1000 ms before the Handler finishes; for platform 100
                // it also fires the click callback.
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void onADError(String error) {
                TLog.e(TAG, "onADError: " + platform + ", " + error);
                handler.removeMessages(MSG_TIMEOUT);
                // The error message reaches the Handler but does not finish; the caller learns of
                // the error through the listener below.
                handler.sendEmptyMessageDelayed(MSG_ERROR, 0);
                if (listener != null) {
                    listener.onADError(error);
                }
            }

            @Override
            public void onADTimeOver() {
                // Only forwarded; the timer is left untouched and finish is not called.
                if (listener != null) {
                    listener.onADTimeOver();
                }
            }
        });
    }

    private ViewGroup getPlatformView(ViewGroup container, boolean fullScreen, int magic) {
        // On the first call, platform 101 creates the view with no skip view and any other
        // platform adds one; on a later call the reused view is cleared and gets a skip view only
        // for 107.
        ViewGroup viewGroup = (ViewGroup) container.findViewWithTag("platform");
        if (viewGroup == null) {
            final Context context = container.getContext();
            viewGroup = new PlatformView(context, fullScreen, 2 / 3F);
            viewGroup.setTag("platform");
            if (magic != 101) {
                addSkipView(viewGroup);
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, the width and height case
            // that PlatformView.onMeasure resizes.
            container.addView(viewGroup, -1, -2);
        } else {
            viewGroup.removeAllViews();
            if (magic == 107) {
                addSkipView(viewGroup);
            }
        }
        return viewGroup;
    }

    private void addSkipView(ViewGroup viewGroup) {
        // The skip view is an empty 10 dp square tagged "skip", with no listener set here.
        View view = new View(context);
        view.setTag("skip");
        viewGroup.addView(view, new ViewGroup.LayoutParams(DimentionUtil.dp2px(10), DimentionUtil.dp2px(10)));
    }

    private static class HandlerCallback implements Handler.Callback {
        /**
         * The soft reference lets the holder be collected while messages are still queued;
         * handleMessage then returns false and does nothing.
         */
        private SoftReference<SplashADViewHolder> reference;

        HandlerCallback(SplashADViewHolder viewHolder) {
            reference = new SoftReference<>(viewHolder);
        }

        @Override
        public boolean handleMessage(Message message) {
            SplashADViewHolder viewHolder = reference.get();
            if (viewHolder == null) {
                return false;
            }

            // Dismiss fires the click callback only for platform 100; the unpacked trafficUnitId
            // is not used.
            if (message.what == MSG_DISMISS) {
                int platform = message.arg1;
                int trafficUnitId = message.arg2;
                if (platform == 100) {
                    viewHolder.click();
                }
            } else if (message.what == MSG_CLICK) {
                viewHolder.click();
            }

            // Every message other than MSG_ERROR, including MSG_TIMEOUT, ends the splash here.
            if (message.what != MSG_ERROR) {
                viewHolder.finish();
            }
            return true;
        }
    }

    /**
     * 显示平台广告的时候，界面上显示的view
     */
    private static class PlatformView extends FrameLayout {
        /**
         * 是不是全屏显示
         */
        private boolean isFullScreen;

        /**
         * 广告图片的长宽比，一般是2/3
         */
        private final float ratio;

        public PlatformView(Context context, boolean isFullScreen, float ratio) {
            super(context);
            this.isFullScreen = isFullScreen;
            this.ratio = ratio;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Only an exact width paired with a non-exact height is rewritten; otherwise the
            // parent's specs pass through unchanged.
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                int width = MeasureSpec.getSize(widthMeasureSpec);

                /*
                  根据图片的ratio计算一个medium高度；
                  AT_MOST时把它限制在heightSize的0.8到0.88倍之间。
                 */
                int targetHeight;
                if (isFullScreen) {
                    // In full screen, the offered height becomes the exact height.
                    targetHeight = MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    int medium = Math.round(width / ratio);
                    if (heightMode == MeasureSpec.AT_MOST) {
                        // With width 1080, ratio 2/3 and an AT_MOST height of 1920, medium is
                        // 1620, inside the band 1536 to 1690, so it is kept; with width 720,
                        // medium 1080 is raised to the 1536 floor.
                        targetHeight = Math.min(Math.max(medium, Math.round(MeasureSpec.getSize(heightMeasureSpec) * .8f)), Math.round(MeasureSpec.getSize(heightMeasureSpec) * .88f));
                    } else {
                        // An unspecified height takes width / ratio unclamped; for example, 720 /
                        // (2/3) gives 1080.
                        targetHeight = medium;
                    }
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Callbacks to the caller of showPlatformAd, called from the matching ADListener methods; a
     * null listener is allowed and skipped.
     */
    public interface IADListener {
        void onSplashADshow();

        /**
         * 出错
         */
        void onADError(String message);

        /**
         * 超时
         */
        void onADTimeOver();
    }
}
