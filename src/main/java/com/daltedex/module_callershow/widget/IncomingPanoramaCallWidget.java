/*
 * Shows an incoming-call screen with a panorama image as its background, drawn by the Google VR
 * SDK renderer inside a GLSurfaceView. On top it shows the caller's name, location and avatar, and
 * one of three DIY answer/hang-up button styles. The constructor inflates the layout and applies
 * the saved DIY button and avatar choices, and setIncomingInfo fills in the caller. show(url)
 * builds the GL surface and renderer, then downloads the image with Glide and hands it to the
 * renderer. The host must forward pause, resume and destroy so the GL thread and renderer follow
 * its lifecycle, and taps on any button style reach one WidgetClickListener and are recorded with
 * StatRecorder.
 */
package com.daltedex.module_callershow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.wedget.IIcomingCallView;
import com.daltedex.module_callershow.incomingcall.wedget.IWidgetClickListener;
import com.daltedex.module_callershow.mycallershow.diy.IncallDIYMessageGetter;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.PhoneNumberUtil;
import com.daltedex.module_callershow.widget.diy.CsBtnClickView;
import com.daltedex.module_callershow.widget.diy.CsBtnHorizontalView;
import com.daltedex.module_callershow.widget.diy.CsBtnVerticalView;
import com.google.vr.sdk.widgets.common.VrWidgetRenderer;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaRenderer;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.hunting.matrix_callershow.StringDecoder;

public class IncomingPanoramaCallWidget extends RelativeLayout {
    private static final String TAG = StringDecoder.decode("");
    private View mPickup;
    private View mHangup;
    private TextView mMainTv;
    private TextView mSubTv;
    private ImageView mImageView;
    private FrameLayout mLayoutSurfaceView;
    private WidgetClickListener mClickListener;
    private Handler mAnimationHandler;
    private ImageView mAvatarPendantIv;

    /**
     * Created by show() and null until then, which is why pause, resume and destroy check it
     * before use.
     */
    @Nullable
    GLSurfaceView glSurfaceView;

    /**
     * Set together with glSurfaceView in show(). The Glide callback also reads it and skips
     * loading while it is still null.
     */
    @Nullable
    VrPanoramaRenderer renderer;

    private CsBtnClickView mBtnType1;
    private CsBtnHorizontalView mBtnType2;
    private CsBtnVerticalView mBtnType3;
    /**
     * The DIY button view chosen in showDiyView; its pickup and hang-up actions are routed through
     * the listener attached there.
     */
    private IIcomingCallView mCurBtn;

    public IncomingPanoramaCallWidget(Context context) {
        super(context);
        init();
    }

    public IncomingPanoramaCallWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IncomingPanoramaCallWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates and binds the views and wires the plain pickup/hangup views. It then applies the
     * button style, button backgrounds and avatar stored by IncallDIYMessageGetter, so the widget
     * looks configured as soon as it is constructed.
     */
    private void init() {
        inflate(getContext(), R.layout.cs_layout_incoming_panorama, this);
        mLayoutSurfaceView = findViewById(R.id.layout_surfaceview);
        mHangup = findViewById(R.id.hangup);
        mPickup = findViewById(R.id.pickup);
        mMainTv = findViewById(R.id.title);
        mSubTv = findViewById(R.id.subtitle);
        mImageView = findViewById(R.id.icon);
        mAvatarPendantIv = findViewById(R.id.avatar_pendant);

        mHangup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onHangupClick();
                }
                //统计
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });

        mPickup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onPickupClick();
                }
                //统计
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });

        mAnimationHandler = new Handler();
        // The plain pickup and hangup views start hidden; the controls a user sees are the DIY
        // button views selected in showDiyView.
        mPickup.setVisibility(GONE);
        mHangup.setVisibility(GONE);

        mBtnType1 = findViewById(R.id.diy_type_1);
        mBtnType2 = findViewById(R.id.diy_type_2);
        mBtnType3 = findViewById(R.id.diy_type_3);

        int type = IncallDIYMessageGetter.getBtnType();
        int answerId = IncallDIYMessageGetter.getAnswerBtnDrawableId();
        int hungupId = IncallDIYMessageGetter.getHungUpBtnDrawableId();
        int avatarId = IncallDIYMessageGetter.getAvatarId();

        showDiyView(type, answerId, hungupId, avatarId);
    }

    /**
     * Public entry for applying another button style and avatar after construction; it takes the
     * same arguments as showDiyView.
     */
    public void changeDiyView(int btnType, int btnId1, int btnId2, int avatarId) {
        showDiyView(btnType, btnId1, btnId2, avatarId);
    }

    /**
     * An avatarId of -1 keeps the layout's avatar, and a pendant id of -1 leaves the pendant
     * untouched. btnType picks which DIY view is shown. btnId1 and btnId2 are passed on as the
     * answer and hang-up backgrounds, matching the order in which init reads them.
     */
    private void showDiyView(int btnType, int btnId1, int btnId2, int avatarId) {
        if (avatarId != -1) {
            mImageView.setImageDrawable(getResources().getDrawable(avatarId));
            // The pendant is looked up from the avatar id, so it only changes when an avatar is
            // given.
            int avatarPendantId = IncallDIYMessageGetter.getAvatarPendantResourceId(avatarId);
            if (avatarPendantId != -1) {
                mAvatarPendantIv.setImageDrawable(getResources().getDrawable(avatarPendantId));
            }
        }
        // One view is made visible and the other two hidden. Note the mapping: 0 shows the click
        // view, 1 the vertical view and 2 the horizontal view.
        switch (btnType) {
            case 0:
                mBtnType1.setVisibility(View.VISIBLE);
                mBtnType2.setVisibility(View.GONE);
                mBtnType3.setVisibility(View.GONE);
                mCurBtn = mBtnType1;
                break;
            case 1:
                mBtnType1.setVisibility(View.GONE);
                mBtnType2.setVisibility(View.GONE);
                mBtnType3.setVisibility(View.VISIBLE);
                mCurBtn = mBtnType3;
                break;
            case 2:
                mBtnType1.setVisibility(View.GONE);
                mBtnType2.setVisibility(View.VISIBLE);
                mBtnType3.setVisibility(View.GONE);
                mCurBtn = mBtnType2;
                break;
        }
        // The listener is replaced on each call, so only the current style forwards taps. It
        // mirrors the plain buttons' handlers, so every path reaches mClickListener and the stats.
        mCurBtn.setActionListener(new IWidgetClickListener() {
            @Override
            public void onHangupClick() {
                if (mClickListener != null) {
                    mClickListener.onHangupClick();
                }
                //统计
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onPickupClick() {
                if (mClickListener != null) {
                    mClickListener.onPickupClick();
                }
                //统计
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });
        mCurBtn.changeButtonBg(btnId1, btnId2);
    }

    /**
     * May be null; every tap handler checks it, so taps before a listener is set are only recorded
     * in the stats.
     */
    public void setWidgetClickListener(WidgetClickListener listener) {
        mClickListener = listener;
    }

    /**
     * A non-empty name wins, and an empty name shows the formatted number instead. The subtitle
     * shows the location looked up from the number and is hidden when none is found. A non-null
     * avatar replaces any DIY avatar set in init, and null keeps it.
     */
    public void setIncomingInfo(String name, String phoneNumber, Bitmap avatar) {
        TLog.i(TAG, StringDecoder.decode(""), name, phoneNumber, (avatar == null) ? "" : avatar.toString());
        mMainTv.setText(TextUtils.isEmpty(name) ? PhoneNumberUtil.getDisplayNumber(phoneNumber) : name);
        String location = CallerEntry.getLocationFromPhoneNumber(phoneNumber);
        if (TextUtils.isEmpty(location)) {
            mSubTv.setVisibility(GONE);
        } else {
            mSubTv.setText(location);
            mSubTv.setVisibility(VISIBLE);
        }

        if (avatar != null) {
            mImageView.setImageBitmap(avatar);
        }
    }

    /**
     * Bounces mPickup up by 20 dp. Each pass takes 150 ms, and setRepeatCount(3) with REVERSE
     * gives four passes (up, down, up, down), 600 ms in all. onAnimationEnd then waits 1000 ms and
     * restarts, so one cycle lasts about 1.6 s and the loop keeps running.
     */
    public void startAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -DimentionUtil.dp2px(20));
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(150);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                // Posting through the handler, rather than calling startAnimation directly, gives
                // the one-second pause between bounce bursts.
                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                }, 1000);
            }
        });
        mPickup.startAnimation(animation);
    }

    /**
     * Can be called again: removeAllViews drops the previous GL surface before a new one is added,
     * and glSurfaceView and renderer are replaced. The image request starts only after the
     * renderer exists, so the Glide callback has one to load into.
     */
    public void show(String url) {
        TLog.i(TAG, StringDecoder.decode(""), url);
        // Initialize the GLSurfaceView and the Panorama renderer.
        Context context = getContext();
        mLayoutSurfaceView.removeAllViews();
        glSurfaceView = new GLSurfaceView(context);
        // The renderer draws with OpenGL ES 2.0, so version 2 must be requested before
        // setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
        // Places the GL surface above other surface views in the window but behind the window's
        // own views, so the caller text and buttons stay visible.
        glSurfaceView.setZOrderMediaOverlay(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Asks to keep the EGL context across onPause, so the loaded panorama texture need not be
        // rebuilt on resume.
        glSurfaceView.setPreserveEGLContextOnPause(true);
        glSurfaceView.setLayoutParams(params);
        // Divides a fixed 0.0254 by the screen size in pixels; on a 1080 px wide screen that is
        // 0.0254 / 1080 ≈ 0.0000235 per pixel horizontally, and likewise for the height.
        float surfaceViewMetersPerPixelX = 0.0254F / DimentionUtil.getScreenWidth(context);
        float surfaceViewMetersPerPixelY = 0.0254F / DimentionUtil.getScreenHeight(context);
        // The renderer runs its GL work through this scheduler, which queues it on the
        // GLSurfaceView's render thread. It reads the field at call time, so it uses whichever
        // surface is current.
        VrWidgetRenderer.GLThreadScheduler glThreadScheduler =
                new VrWidgetRenderer.GLThreadScheduler() {
                    @Override
                    public void queueGlThreadEvent(Runnable r) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                        glSurfaceView.queueEvent(r);
                    }
                };

        renderer =
                new VrPanoramaRenderer(
                        context,
                        glThreadScheduler,
                        surfaceViewMetersPerPixelX,
                        surfaceViewMetersPerPixelY,
                        10);

        // setRenderer may be called only once per GLSurfaceView and starts its render thread,
        // which is why show builds a new surface each time.
        glSurfaceView.setRenderer(renderer);
        mLayoutSurfaceView.addView(glSurfaceView);
        loadBitmap(url);
    }

    /**
     * Forward from the host's onPause; both null checks let this run before show() was ever
     * called.
     */
    public void pause() {
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (renderer != null) {
            renderer.onPause();
        }
    }

    public void resume() {
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
        if (renderer != null) {
            renderer.onResume();
        }
    }

    /**
     * Pauses first so rendering stops, then shuts the renderer down; the host calls this when the
     * call screen goes away.
     */
    public void destroy() {
        pause();
        if(renderer != null) {
            renderer.shutdown();
        }
    }

    private void loadBitmap(String url) {
        final VrPanoramaView.Options options = new VrPanoramaView.Options();
        // Mono input means the bitmap holds a single image for both eyes rather than a stereo
        // pair.
        options.inputType = VrPanoramaView.Options.TYPE_MONO;
        Glide.with(getContext()).load(url).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + resource);
                // The callback reads the field when the bitmap arrives, so it loads into the
                // renderer from the latest show() call.
                if(renderer != null) {
                    // A plain VrPanoramaEventListener is passed, so load results get no handling
                    // here.
                    renderer.loadImageFromBitmap(resource, options, new VrPanoramaEventListener());
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + e);
            }
        });
    }

    /**
     * Implemented by the host to act on the user's answer or reject choice; the click handlers
     * above call it.
     */
    public interface WidgetClickListener {
        void onPickupClick();
        void onHangupClick();
    }
}
