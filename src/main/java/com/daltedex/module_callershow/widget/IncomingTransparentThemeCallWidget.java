/*
 * Shows an incoming-call screen whose background is either a live camera preview or a looping
 * muted video of the caller show saved for the number, with name, number, avatar and
 * answer/hang-up buttons on top. setIncomingInfo must run first, because it stores the number that
 * showVideo uses to find the video file. showCamera opens the camera and attaches its preview to a
 * new SurfaceView. It falls back to showVideo when the camera cannot be opened, when permission is
 * missing on devices isVivo flags, or when the preview cannot be attached. The host calls
 * stopVideo and releaseCamera when done, and receives taps through WidgetClickListener.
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
import android.view.ViewGroup;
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
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.PermissionCheckUtil;
import com.daltedex.module_callershow.util.PhoneNumberUtil;
import com.daltedex.module_callershow.widget.ijkplayer.IjkVideoView;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileFilter;

public class IncomingTransparentThemeCallWidget extends RelativeLayout {

    private View mPickup;
    private View mHangup;
    private TextView mMainTv;
    private TextView mSubTv;
    private ImageView mImageView;
    private IjkVideoView mVideoView;
    private FrameLayout mLayoutSurfaceView;
    private WidgetClickListener mClickListener;
    private Handler mAnimationHandler;
    /**
     * Caller number saved by setIncomingInfo and read later by showVideo to find the stored video.
     */
    private String number;
    private SurfaceHolder previewHolder;
    /**
     * Opened in showCamera; releaseCamera frees it so the camera can be opened again.
     */
    private Camera mCamera;
    private SurfaceView surfaceview;

    public IncomingTransparentThemeCallWidget(Context context) {
        super(context);
        init();
    }

    public IncomingTransparentThemeCallWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IncomingTransparentThemeCallWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cs_layout_incoming_transparent_theme, this);
        mVideoView = findViewById(R.id.video);
        mLayoutSurfaceView = findViewById(R.id.layout_surfaceview);
        // Looping keeps a short clip playing for the whole time the phone rings; the camera
        // surface is only created later, in showCamera.
        mVideoView.setLooping(true);
        mHangup = findViewById(R.id.hangup);
        mPickup = findViewById(R.id.pickup);
        mMainTv = findViewById(R.id.title);
        mSubTv = findViewById(R.id.subtitle);
        mImageView = findViewById(R.id.icon);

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
    }

    public void setWidgetClickListener(WidgetClickListener listener) {
        mClickListener = listener;
    }

    /**
     * An empty name puts the formatted number in the title and hides the subtitle; otherwise the
     * title shows the name and the subtitle the number. A null avatar leaves the layout's default
     * icon.
     */
    public void setIncomingInfo(String name, String number, Bitmap avatar) {
        this.number =number;
        if (TextUtils.isEmpty(name)) {
            mMainTv.setText(PhoneNumberUtil.getDisplayNumber(number));
            mSubTv.setVisibility(GONE);

        } else {
            mMainTv.setText(name);
            mSubTv.setText(PhoneNumberUtil.getDisplayNumber(number));
        }

        if (avatar != null) {
            mImageView.setImageBitmap(avatar);
        }
    }

    /**
     * Bounces mPickup up by 20 dp. Four passes of 150 ms (a repeat count of 3 with REVERSE) take
     * 600 ms, then a 1000 ms wait restarts it, giving a cycle of about 1.6 s that keeps repeating.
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

                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                }, 1000);
            }
        });
        TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
        mPickup.startAnimation(animation);
    }

    public void showCamera() {
        // Stops and hides the video so only the camera layer shows. A fresh SurfaceView is built
        // on each call, since removeAllViews discards the previous one.
        mVideoView.stop();
        mVideoView.setVisibility(GONE);
        mLayoutSurfaceView.setVisibility(VISIBLE);
        mLayoutSurfaceView.removeAllViews();

        surfaceview = new SurfaceView(getContext());
        surfaceview.setZOrderMediaOverlay(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceview.setLayoutParams(params);
        mLayoutSurfaceView.addView(surfaceview);

        try {
            // Camera.open() opens the first back-facing camera and throws a RuntimeException when
            // it is in use or access is refused, hence the catch.
            mCamera = Camera.open();//开启相机
        } catch (RuntimeException e) {
            // fall back to the video when the camera is refused or in use
            showVideo();
            return;
        }
        // Rotates the preview 90 degrees so the landscape camera image fills a portrait screen.
        mCamera.setDisplayOrientation(90);
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        // The permission check needs the opened camera. On devices where isVivo is true, a missing
        // permission sends the screen to the video instead.
        boolean hasPermission = PermissionCheckUtil.isHasCameraPermission(mCamera);
        boolean isVivo = BuildInfoUtil.isVivo();
        Log.d(StringDecoder.decode(""), StringDecoder.decode("") + hasPermission + StringDecoder.decode("") + isVivo);

        if (isVivo && !hasPermission) {
            showVideo();
            return;
        }

        // The preview is wired in two steps: the surface must exist before setPreviewDisplay, and
        // startPreview runs in surfaceChanged, which follows surfaceCreated once the size is
        // known.
        previewHolder = surfaceview.getHolder();//获得句柄
        previewHolder.setFormat(PixelFormat.RGB_565);
        previewHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                try {
                    mCamera.setPreviewDisplay(previewHolder);
                } catch (Throwable e) {
                    // fall back to the video when the preview can't be attached
                    showVideo();
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mCamera.startPreview();
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });
    }

    /**
     * Called directly or as the camera fallback; it hides the camera layer. It plays only when a
     * video file was found, otherwise the video view shows with nothing playing. The stat record
     * carries the show id from the pair's first value.
     */
    public void showVideo() {
        mVideoView.setVisibility(VISIBLE);
        mLayoutSurfaceView.setVisibility(GONE);

        Pair<String, String> pair = getVideoIdUriPairFromNumber(this.number);
        if (pair != null && !TextUtils.isEmpty(pair.second)) {
            mVideoView.setMute(true);
            mVideoView.play(pair.second);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), pair.first);
        }

    }

    /**
     * The null check lets this run even if the video view was never bound.
     */
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
        }
    }

    /**
     * Returns (show id, absolute path of a video file) for the number, or null when no caller show
     * is stored or no matching file exists. The id comes from the database row for the number. The
     * file is the first entry listFiles returns whose name ends with the decoded suffix, inside
     * the id's folder under ExternalStorage. For example, show id 42 gives the folder ending in 42
     * and the pair ("42", path of a matching file there).
     */
    @Nullable
    private Pair<String, String> getVideoIdUriPairFromNumber(String phoneNumber) {
        String videoID = "";
        CallerShowMetaInfo meta = DataBaseHelper.getInstance().getCallerShowByPhoneNum(phoneNumber);
        if (meta != null) {
            videoID = String.valueOf(meta.showId);
        }

        if (TextUtils.isEmpty(videoID)) {
            return null;
        }

        File videoFile = ExternalStorage.getDirectory(StringDecoder.decode("") + File.separator + videoID);
        String filePath = videoFile.getAbsolutePath();

        File file = new File(filePath);
        // listFiles returns null when the folder is missing or is not a directory, a case the
        // check below covers.
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().endsWith(StringDecoder.decode(""))) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (files != null && files.length > 0) {
            return new Pair<>(videoID, files[0].getAbsolutePath());
        }
        return null;
    }

    /**
     * Implemented by the host to answer or reject the call; the two click handlers in init call
     * it.
     */
    public interface WidgetClickListener {
        void onPickupClick();

        void onHangupClick();
    }
}
