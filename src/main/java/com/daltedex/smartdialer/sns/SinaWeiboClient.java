/*
 * Shares text and images to Sina Weibo through ShareSDK in two stages. The public share methods
 * build SinaWeibo.ShareParams, wrap the caller's IShareListener in a Binder callback stub, and
 * start the ShareSDKStub activity with that callback plus the text, image URL and image path in a
 * parcel extra. shareInStub makes the actual platform.share call and reports success, failure or
 * cancel through its own ShareSDK listener, showing toasts on the UI thread. Bitmap shares are
 * first written to a private PNG file on an IO thread and then sent as an image path.
 */
package com.daltedex.smartdialer.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.model.ModelManager;
import com.hunting.matrix_callershow.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public class SinaWeiboClient {
    private static final String TAG = "SinaWeiboClient";

    public static void shareImageByUrl(Activity activity, String content, String imageUrl, boolean withLoading,
                                       final IShareListener listener) {
        // With nothing to share, this returns without starting the stub and without calling the
        // listener. A null imageUrl with non-empty content still goes ahead as a text-only share.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imageUrl))
            return;
        SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
        shareParams.text = content;
        shareParams.imageUrl = imageUrl;
        share(activity, shareParams, withLoading, listener);
    }

    public static void shareImageByPath(Activity activity, String content, String imagePath, boolean withLoading,
                                        final IShareListener listener) {
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imagePath))
            return;
        SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
        shareParams.text = content;
        shareParams.imagePath = imagePath;
        share(activity, shareParams, withLoading, listener);
    }

    /**
     * A null bitmap falls back to a text-only share through shareImageByUrl with a null URL.
     * Otherwise the image must be written to disk, because only a path, not pixel data, is carried
     * in the intent.
     */
    public static void shareImageByBitmap(final Activity activity, final String content, final Bitmap bitmap, final boolean fromMainActivity, final IShareListener listener) {
        if(bitmap == null) {
            shareImageByUrl(activity, content, null, fromMainActivity, listener);
        } else {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String launchPath = "";
                    if (bitmap != null) {
                        // If writing throws OutOfMemoryError or FileNotFoundException, the empty
                        // catch drops it, no share starts and the listener is never called.
                        try {
                            // Every call reuses the private file name share_temp, so each bitmap
                            // share replaces the previous image. The share is then started from
                            // this IO thread, not the UI thread.
                            FileOutputStream fo = ModelManager.getContext().openFileOutput("share_temp", Context.MODE_PRIVATE);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                            launchPath = ModelManager.getContext().getFileStreamPath("share_temp").getAbsolutePath();
                            shareImageByPath(activity, content, launchPath, fromMainActivity, listener);
                        } catch (OutOfMemoryError | FileNotFoundException ignored) {
                        }
                    }
                }
            }, BackgroundExecutor.ThreadType.IO);

        }
    }

    /**
     * Results come back through the Stub: each of its three methods logs and then forwards to
     * listener if one was given, and with a null listener the outcome is only logged. Because the
     * callback is a Binder object, the listener can run on the thread that delivers the Binder
     * call rather than the main thread.
     */
    public static void share(Activity activity, SinaWeibo.ShareParams shareParams, boolean withLoading, final IShareListener listener) {
        IShareRemoteCallback.Stub callback = new IShareRemoteCallback.Stub() {
            @Override
            public void onFail() throws RemoteException {
                TLog.d(TAG, "remote callback onFail");
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onComplete() throws RemoteException {
                TLog.d(TAG, "remote callback onComplete");
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onCancel() throws RemoteException {
                TLog.d(TAG, "remote callback onCancel");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        // Only text, imageUrl and imagePath are copied into the wrapper, so any other ShareParams
        // fields set by a caller of share do not reach the stub activity.
        Intent intent = new Intent(activity, ShareSDKStub.class);
        intent.putExtra("extra_parcel",
                new ShareRemoteCallbackWrapper(callback, shareParams.text, shareParams.imageUrl, shareParams.imagePath));
        activity.startActivity(intent);
    }

    /**
     * This needs an Activity for ShareSDK and for the account-name string. The action listener set
     * here is per call, and each outcome handler removes it again.
     */
    static void shareInStub(Activity activity, SinaWeibo.ShareParams shareParams, boolean withLoading,
                            final IShareListener listener) {
        final Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        final String accName = activity.getString(R.string.account_type_sina);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform callbackPlatform, int i, Throwable throwable) {
                // The toast is posted through UiThreadExecutor so it appears on the UI thread
                // whichever thread reports the error. The listener, by contrast, is called
                // directly on the reporting thread.
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMessage(ModelManager.getContext(),
                                ModelManager.getContext().getString(
                                        R.string.binding_failed, accName),
                                Toast.LENGTH_LONG);
                    }
                });
                if (listener != null) {
                    listener.onFail();
                }
                // Clearing the action listener after an outcome stops the platform from holding
                // this callback, with its captured listener and accName, past this share.
                platform.setPlatformActionListener(null);
            }

            @Override
            public void onComplete(Platform callbackPlatform, int i, HashMap<String, Object> hashMap) {
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMessage(ModelManager.getContext(), R.string.share_success, Toast.LENGTH_SHORT);
                    }
                });
                if (listener != null) {
                    listener.onComplete();
                }
                platform.setPlatformActionListener(null);
            }

            @Override
            public void onCancel(Platform callbackPlatform, int i) {
                // Cancel shows no toast. It only forwards to the listener and clears the platform
                // listener, like the other two outcomes.
                if (listener != null) {
                    listener.onCancel();
                }
                platform.setPlatformActionListener(null);
            }
        });
        platform.share(shareParams);

    }
}
