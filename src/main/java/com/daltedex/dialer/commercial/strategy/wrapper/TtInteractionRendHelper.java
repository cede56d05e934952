/*
 * Shows a native ad from the ad SDK as an overlay on top of an activity's own content. The public
 * showAd stores the experiment and traffic-unit ids, wires the close button, registers the image
 * view with the ad for click and show callbacks, and starts a Glide load of the ad's first image.
 * Only when that image is ready does the private showAd(ratio) size the image view and attach the
 * inflated layout, centred, to android.R.id.content. Clicks and shows are reported to SSPStat and
 * forwarded to the optional AbsInterAdCall. A show also schedules the host activity to finish
 * after a 3000 delay.
 */
package com.daltedex.dialer.commercial.strategy.wrapper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.platform.impl.toutiao.TtNativeInteractionADWrapper;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.commercial.R;
import com.daltedex.dialer.commercial.adbase.sspstat.SSPStat;
import com.daltedex.dialer.commercial.strategy.model.AbsInterAdCall;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class TtInteractionRendHelper{
    /**
     * Left package-private so the nested CloseClickListener can finish the activity directly
     * through its helper reference.
     */
    Activity mActivity;
    private FrameLayout mContentView;
    private ViewGroup mRootView;
    private ImageView mAdImageView;
    private TextView mClose;
    /**
     * Optional caller callback, set through setInteractionRendCall; every use checks it for null,
     * so the helper works without one.
     */
    private AbsInterAdCall nAbsInterAdCall;
    /**
     * Set by the public showAd and read later in the onAdShow callback, so it reflects the most
     * recent showAd call.
     */
    private int mNativeExpId;
    /**
     * Fractions of the screen height and width that the image may take; showAd(ratio) applies only
     * the one that limits the image.
     */
    private float maxHeight = 0.8f;
    private float maxWidth = 0.8f;
    private int mTu;

    /**
     * Looks up android.R.id.content and casts it to FrameLayout, so the activity's window must
     * already exist. The layout is inflated with a null parent; its layout params are supplied
     * later by addView in showAd(ratio).
     */
    public TtInteractionRendHelper(Activity activity) {
        this.mActivity = activity;
        mContentView = (FrameLayout) mActivity.findViewById(android.R.id.content);
        mRootView = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.native_interaction_ad, null);
        mAdImageView = mRootView.findViewById(R.id.ad_image);
        mClose = mRootView.findViewById(R.id.ad_close);
    }

    public void setInteractionRendCall(AbsInterAdCall nAbsInterAdCall) {
        this.nAbsInterAdCall = nAbsInterAdCall;
    }

    /**
     * Order matters: the close action and the ad callbacks are wired before the image load starts,
     * so they are in place by the time the view is attached. If the ad has no images, nothing is
     * attached and no callback fires.
     */
    public void showAd(final String placementId, TTNativeAd ad, int nativeExpId, int tu, String s) {
        this.mNativeExpId = nativeExpId;
        this.mTu = tu;
        bindCloseAction();
        bindViewInteraction(placementId, ad, s);
        loadAdImage(ad);
    }

    private void bindViewInteraction(final String placementId, final TTNativeAd ad, final String s) {
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdImageView);
        //触发创意广告的view
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mAdImageView);

        // The image view is passed as both a clickable view and a creative view, with mRootView as
        // the container the SDK watches.
        ad.registerViewForInteraction(
                mRootView,
                clickViews,
                creativeViews,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        if (ttNativeAd != null) {
                            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + ttNativeAd.getTitle());
                            SSPStat.getInst().click(placementId, 107, mTu, 0, s);

                            if (nAbsInterAdCall != null)
                                nAbsInterAdCall.onInterAdClick(ttNativeAd);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        if (ttNativeAd != null) {
                            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + ttNativeAd.getTitle());
                            SSPStat.getInst().click(placementId, 107, mTu, 0, s);
                            if (nAbsInterAdCall != null)
                                nAbsInterAdCall.onInterAdClick(ttNativeAd);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        if (ttNativeAd != null) {
                            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + ttNativeAd.getTitle());

                            // The wrapper carries the ad, the placement id and s, and is passed to
                            // SSPStat.ed together with mNativeExpId and the ad's title and
                            // description.
                            TtNativeInteractionADWrapper ttNativeInteractionADWrapper = new TtNativeInteractionADWrapper(ttNativeAd, placementId);
                            ttNativeInteractionADWrapper.setS(s);
                            SSPStat.getInst().ed(placementId, ttNativeInteractionADWrapper,
                                    107, mTu, 0,
                                    mNativeExpId,
                                    ttNativeAd.getTitle(), ttNativeAd.getDescription(), "", "", "", "", s);

                            if (nAbsInterAdCall != null)
                                nAbsInterAdCall.onInterAdShow(ttNativeAd);

                            // The activity is finished after a delay once the ad has been shown,
                            // whether or not the user interacts.
                            closeAct(ttNativeAd);

                        }
                    }
                });
    }
    /**
     * The runnable checks for null and for isFinishing, so a close tap during the delay does not
     * lead to a second finish call.
     */
    private void closeAct(TTNativeAd ad){
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing())
                    mActivity.finish();
            }
        },3000);
    }

    private void bindCloseAction() {
        mClose.setOnClickListener(new CloseClickListener(this));
    }

    private void loadAdImage(TTNativeAd ad) {
        // A null or empty image list ends the show here: no view is attached and no caller
        // callback is made.
        if (ad.getImageList() == null || ad.getImageList().size() == 0) {
            return;
        }
        // Only the first image is used; its intrinsic size sets the on-screen aspect ratio.
        TTImage image = ad.getImageList().get(0);
        String url = image.getImageUrl();
        Glide.with(mActivity)
                .load(url)
                .into(new GlideDrawableImageViewTarget(mAdImageView) {
                          @Override
                          public void onLoadStarted(Drawable placeholder) {
                              super.onLoadStarted(placeholder);
                          }

                          @Override
                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                              super.onLoadFailed(e, errorDrawable);
                              TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + ad.getTitle());
                              if (nAbsInterAdCall != null) {
                                  nAbsInterAdCall.onInterAdImageFail(e);
                                  nAbsInterAdCall.onInterShowNative();
                              }
                          }

                          @Override
                          public void onResourceReady(GlideDrawable resource,
                                  GlideAnimation<? super GlideDrawable> glideAnimation) {
                              super.onResourceReady(resource, glideAnimation);
                              TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + ad.getTitle());
                              float width = resource.getIntrinsicWidth();
                              float height = resource.getIntrinsicHeight();
                              // Height over width: a 600x300 image gives a ratio of 0.5.
                              float ratio = height * 1.0f / width;
                              showAd(ratio);
                          }
                      }
                );
    }
    private void showAd(float ratio) {
        // The load can finish after the activity has started finishing, so attaching is skipped
        // then.
        if (mActivity.isFinishing()) {
            return;
        }
        // View changes must happen on the main thread, so any other thread is rejected with an
        // exception.
        if (Looper.getMainLooper() != Looper.myLooper())
            throw new IllegalStateException(StringDecoder.decode(""));
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int w, h;

        // Fit the image into a share of the screen while keeping its aspect ratio
        if (metrics.heightPixels * 1.0f / metrics.widthPixels >= ratio) {
            w = (int) (metrics.widthPixels * maxWidth);
            h = (int) (w * ratio);
        } else {
            h = (int) (metrics.heightPixels * maxHeight);
            w = (int) (h / ratio);
        }

        // The cast relies on the image view's parent in native_interaction_ad being a FrameLayout;
        // any other parent type throws ClassCastException.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdImageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        mAdImageView.setLayoutParams(layoutParams);

        // The root is given the image's width and wraps its height, so other children such as the
        // close view size around the image.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                w, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        // A view can have only one parent, so each helper attaches mRootView once; a second
        // successful load would make addView throw.
        mContentView.addView(mRootView, params);
    }

    /**
     * Routes close taps through ClickTraceAspect.aroundClick. The real work, finishing the
     * activity, sits in onClick_aroundBody0 and is reached through the closure class below.
     */
    static class CloseClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer, before any onClick can read it to create the join
         * point.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final TtInteractionRendHelper helper;

        static {
            ajc$preClinit();
        }

        CloseClickListener(TtInteractionRendHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            // The closure state holds the listener, the view and the join point in that order;
            // CloseClickListener$AjcClosure1.run reads them back by those indexes.
            ClickTraceAspect.aspectOf().aroundClick(new CloseClickListener$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        static final void onClick_aroundBody0(CloseClickListener listener, View view, JoinPoint joinPoint) {
            // Finishes the activity right away, without the isFinishing check that closeAct makes.
            listener.helper.mActivity.finish();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory(com.hunting.matrix_callershow.StringDecoder.decode(""), CloseClickListener.class);
            ajc$tjp_0 = factory.makeSJP(com.hunting.matrix_callershow.StringDecoder.decode(""),factory.makeMethodSig(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""),com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""),com.hunting.matrix_callershow.StringDecoder.decode(""), "",com.hunting.matrix_callershow.StringDecoder.decode("")), 132);
        }
    }

    /**
     * Lets the aspect run the original click body: run unpacks the state array built in onClick
     * and calls onClick_aroundBody0, returning null because onClick returns nothing.
     */
    public static class CloseClickListener$AjcClosure1 extends AroundClosure {
        public CloseClickListener$AjcClosure1(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            CloseClickListener.onClick_aroundBody0((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
