/*
 * Builds the incoming-call screen. It inflates a layout, hides the stock answer and hang-up views,
 * and shows one of three DIY button styles chosen from IncallDIYMessageGetter, with the caller's
 * name, location and avatar on top. Taps from the stock views or the active DIY view all go to one
 * WidgetClickListener and are recorded through StatRecorder. The background is either a muted
 * looping video read from external storage for the caller's show, or a camera preview in a
 * SurfaceView that falls back to that video. setIncomingInfo stores the number that showVideo uses
 * to find the video, so it should run first; stopVideo and releaseCamera free what showVideo and
 * showCamera start.
 */
package com.daltedex.module_callershow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.wedget.IIcomingCallView;
import com.daltedex.module_callershow.incomingcall.wedget.IWidgetClickListener;
import com.daltedex.module_callershow.mycallershow.diy.IncallDIYMessageGetter;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.PermissionCheckUtil;
import com.daltedex.module_callershow.util.PhoneNumberUtil;
import com.daltedex.module_callershow.widget.diy.CsBtnClickView;
import com.daltedex.module_callershow.widget.diy.CsBtnHorizontalView;
import com.daltedex.module_callershow.widget.diy.CsBtnVerticalView;
import com.daltedex.module_callershow.widget.ijkplayer.IjkVideoView;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileFilter;

public class IncomingTransparentThemeCallWidget2 extends RelativeLayout {

    private WidgetClickListener mClickListener;

    private View mHangup;

    private View mPickup;

    private TextView mMainTv;

    private TextView mSubTv;

    private ImageView mImageView;

    private ImageView mAvatarPendantIv;

    private CsBtnClickView mBtnType1;

    private CsBtnHorizontalView mBtnType2;

    private CsBtnVerticalView mBtnType3;

    private IjkVideoView mVideoView;

    private FrameLayout mLayoutSurfaceView;

    /**
     * The DIY button view picked by showDiyView; it carries the action listener and receives the
     * button backgrounds.
     */
    private IIcomingCallView mCurBtn;

    /**
     * Raw number from setIncomingInfo, later the lookup key for the caller's show video; null
     * until that call.
     */
    private String number;

    private SurfaceHolder previewHolder;

    /**
     * Opened by showCamera and released only through releaseCamera.
     */
    private Camera mCamera;

    private SurfaceView surfaceview;

    /**
     * Bound to the looper of the thread that builds the widget, so the delayed restarts posted by
     * startAnimation run on that thread.
     */
    private Handler mAnimationHandler;

    public IncomingTransparentThemeCallWidget2(Context context) {
        super(context);
        init();
    }

    public IncomingTransparentThemeCallWidget2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IncomingTransparentThemeCallWidget2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, wires the stock
     * buttons and applies the saved DIY settings, so the view fields are set once construction
     * ends.
     */
    private void init() {
        inflate(getContext(), R.layout.cs_layout_incoming_transparent_theme_2, this);
        mVideoView = (IjkVideoView) findViewById(R.id.video);
        mLayoutSurfaceView = (FrameLayout) findViewById(R.id.layout_surfaceview);
        // Looping is set once here, so each later play repeats the clip until stopVideo or
        // showCamera stops it.
        mVideoView.setLooping(true);
        mHangup = findViewById(R.id.hangup);
        mPickup = findViewById(R.id.pickup);
        mMainTv = (TextView) findViewById(R.id.title);
        mSubTv = (TextView) findViewById(R.id.subtitle);
        mImageView = (ImageView) findViewById(R.id.icon);

        mAvatarPendantIv = (ImageView) findViewById(R.id.avatar_pendant);
        mHangup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onHangupClick();
                }
                // Recorded after the listener call, and also when no listener is set.
                StatRecorder.record(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        });
        mPickup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onPickupClick();
                }
                StatRecorder.record(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        });

        mAnimationHandler = new Handler();

        // the DIY buttons take the place of the default pickup and hangup views
        mPickup.setVisibility(GONE);
        mHangup.setVisibility(GONE);
        mBtnType1 = (CsBtnClickView) findViewById(R.id.diy_type_1);
        mBtnType2 = (CsBtnHorizontalView) findViewById(R.id.diy_type_2);
        mBtnType3 = (CsBtnVerticalView) findViewById(R.id.diy_type_3);
        // Applies the stored DIY settings at construction; changeDiyView can apply other ones
        // later.
        showDiyView(
                IncallDIYMessageGetter.getBtnType(),
                IncallDIYMessageGetter.getAnswerBtnDrawableId(),
                IncallDIYMessageGetter.getHungUpBtnDrawableId(),
                IncallDIYMessageGetter.getAvatarId());

    }

    public void setWidgetClickListener(WidgetClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setIncomingInfo(String mainStr, String numberStr, Bitmap bitmap) {
        number = numberStr;
        // Without a name the formatted number is shown instead, e.g. a null or empty mainStr falls
        // back to PhoneNumberUtil.getDisplayNumber(numberStr).
        String displayMainStr = TextUtils.isEmpty(mainStr) ? PhoneNumberUtil.getDisplayNumber(numberStr) : mainStr;
        mMainTv.setText(displayMainStr);
        String locationStr = CallerEntry.getLocationFromPhoneNumber(numberStr);
        // No known location hides the subtitle entirely rather than leaving an empty line.
        if (TextUtils.isEmpty(locationStr)) {
            mSubTv.setVisibility(GONE);
        } else {
            mSubTv.setText(locationStr);
            mSubTv.setVisibility(VISIBLE);
        }

        // A null bitmap keeps the current image, such as a DIY avatar set by showDiyView.
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    private void showDiyView(int type, int answer, int hangUp, int avatarId) {
        //update avatar view
        if (avatarId != -1) {
            mImageView.setImageDrawable(getContext().getResources().getDrawable(avatarId));
            int pendantResourceId = IncallDIYMessageGetter.getAvatarPendantResourceId(avatarId);
            if (pendantResourceId != -1) {
                mAvatarPendantIv.setImageDrawable(getResources().getDrawable(pendantResourceId));
            }
        }
        // 展示按钮，类型
        switch (type) {
            case 0:
                mBtnType1.setVisibility(VISIBLE);
                mBtnType2.setVisibility(GONE);
                mBtnType3.setVisibility(GONE);
                mCurBtn = mBtnType1;
                break;
            // Type 1 maps to the vertical view and type 2 to the horizontal one, so type numbers
            // do not follow the field numbering.
            case 1:
                mBtnType1.setVisibility(GONE);
                mBtnType2.setVisibility(GONE);
                mBtnType3.setVisibility(VISIBLE);
                mCurBtn = mBtnType3;
                break;
            case 2:
                mBtnType1.setVisibility(GONE);
                mBtnType2.setVisibility(VISIBLE);
                mBtnType3.setVisibility(GONE);
                mCurBtn = mBtnType2;
                break;
            default:
                break;
        }
        // Each call replaces the listener on the current view, routing its taps to the same
        // WidgetClickListener and stat records as the stock buttons.
        mCurBtn.setActionListener(new IWidgetClickListener() {
            @Override
            public void onHangupClick() {
                if (mClickListener != null) {
                    mClickListener.onHangupClick();
                }
                StatRecorder.record(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }

            @Override
            public void onPickupClick() {
                if (mClickListener != null) {
                    mClickListener.onPickupClick();
                }
                StatRecorder.record(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        });
        // The answer and hang-up drawable ids go only to the active view; hidden views keep their
        // earlier backgrounds.
        mCurBtn.changeButtonBg(answer, hangUp);
    }

    /**
     * Public entry for reapplying DIY settings after construction; it runs the same steps as the
     * call in init.
     */
    public void changeDiyView(int type, int answer, int hangUp, int avatarId) {
        showDiyView(type, answer, hangUp, avatarId);
    }


    /**
     * Bounces the pickup view up 20dp and back: 150ms per leg with repeat count 3 in REVERSE mode
     * gives four legs (up, down, up, down), 600ms ending at the start position, then a 1000ms
     * pause before the method reposts itself, so one cycle takes 1600ms and it has no stop of its
     * own.
     */
    public void startAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                0,
                0,
                -DimentionUtil.dp2px(20));
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(150);
        translateAnimation.setRepeatCount(3);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The restart is posted rather than called directly so the pause falls between
                // cycles and a fresh animation object is built each time.
                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                },1000);
            }
        });
        TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
        mPickup.startAnimation(translateAnimation);
    }


    /**
     * Replaces the video with a live camera preview in a new SurfaceView inside the surface
     * container.
     */
    public void showCamera() {
        mVideoView.stop();
        mVideoView.setVisibility(GONE);
        mLayoutSurfaceView.setVisibility(VISIBLE);
        // Clearing the container first keeps repeated calls from stacking SurfaceViews.
        mLayoutSurfaceView.removeAllViews();
        surfaceview = new SurfaceView(getContext());
        // Media-overlay order draws this surface above other SurfaceViews in the window but still
        // below the window's own views, such as the buttons and text.
        surfaceview.setZOrderMediaOverlay(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceview.setLayoutParams(params);
        mLayoutSurfaceView.addView(surfaceview);
        mCamera = Camera.open();
        // 90 degrees rotates the sensor's landscape output to match a portrait screen.
        mCamera.setDisplayOrientation(90);
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        // on vivo devices without camera permission, fall back to the video
        boolean cameraAvailable = PermissionCheckUtil.isHasCameraPermission(mCamera);
        boolean isVivo = BuildInfoUtil.isVivo();
        Log.d(StringDecoder.decode(""), StringDecoder.decode("") + cameraAvailable + StringDecoder.decode("") + isVivo);
        // On this path the camera opened above stays open until releaseCamera, and showVideo hides
        // the added SurfaceView.
        if (isVivo && !cameraAvailable) {
            showVideo();
            return;
        }
        previewHolder = surfaceview.getHolder();
        previewHolder.setFormat(PixelFormat.RGB_565);
        // The preview starts in two steps: the display is attached once the surface exists, and
        // preview starts in surfaceChanged, which the framework calls after creation with the
        // surface size.
        previewHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                try {
                    mCamera.setPreviewDisplay(previewHolder);
                } catch (Throwable t) {
                    showVideo();
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mCamera.startPreview();
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });
    }


    /**
     * Shows the video area and hides the camera container; a muted clip plays and a stat with the
     * show id is recorded only when a file is found for the stored number.
     */
    public void showVideo() {
        mVideoView.setVisibility(VISIBLE);
        mLayoutSurfaceView.setVisibility(GONE);
        Pair<String, String> idPathPair = getVideoIdUriPairFromNumber(number);
        if (idPathPair != null && !TextUtils.isEmpty(idPathPair.second)) {
            mVideoView.setMute(true);
            mVideoView.play(idPathPair.second);
            StatRecorder.record(StringDecoder.decode(""),
                    StringDecoder.decode(""), idPathPair.first);
        }
    }

    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    /**
     * Frees the camera opened by showCamera; nothing happens if showCamera never ran.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
        }
    }

    /**
     * Maps a number to a (show id, video path) pair. With no database record the id is empty and
     * null is returned; otherwise the show's directory on external storage is scanned for files
     * whose names end with a fixed suffix. The first entry in listFiles order, which is not
     * defined, is used. listFiles gives null for a missing directory, which also yields null.
     */
    @Nullable
    private Pair<String, String> getVideoIdUriPairFromNumber(String number) {
        CallerShowMetaInfo callerShow = DataBaseHelper.getInstance().getCallerShowByPhoneNum(number);
        String showId = callerShow != null ? String.valueOf(callerShow.showId) : "";

        if (TextUtils.isEmpty(showId)) {
            return null;
        }
        File file = ExternalStorage.getDirectory(StringDecoder.decode("") + File.separator + showId);
        String path = file.getAbsolutePath();
        File videoFile = new File(path);
        File[] files = videoFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getName().endsWith(StringDecoder.decode(""))) {
                    return true;
                }
                return false;
            }
        });
        if (files != null && files.length > 0) {
            return new Pair<>(showId, files[0].getAbsolutePath());
        }
        return null;
    }

    /**
     * Callback for the two call actions, set through setWidgetClickListener; while it is null,
     * taps are only recorded.
     */
    public interface WidgetClickListener {
        void onHangupClick();

        void onPickupClick();
    }

}
