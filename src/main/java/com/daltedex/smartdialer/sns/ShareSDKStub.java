/*
 * Runs a share as a short-lived activity. It reads the request from the "extra_parcel" extra, gets
 * the callback back from its binder, copies the text and images into Weibo share params and starts
 * the share through SinaWeiboClient. Each outcome reported to the IShareListener is passed on to
 * the remote callback.
 */
package com.daltedex.smartdialer.sns;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.daltedex.base.tplog.TLog;

import cn.sharesdk.sina.weibo.SinaWeibo;

/** The page that runs a Weibo share for {@link SinaWeiboClient} and reports the result through the request's callback. */
public class ShareSDKStub extends Activity {
    private static final String TAG = "ShareSDKStub";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareRemoteCallbackWrapper request = getIntent().getParcelableExtra("extra_parcel");
        // Without a request there is nothing to share, so the page closes at once.
        if (request == null) {
            finish();
            return;
        }
        final IShareRemoteCallback callback = IShareRemoteCallback.Stub.asInterface(request.callback);
        SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
        params.text = request.text;
        params.imageUrl = request.imageUrl;
        params.imagePath = request.imagePath;
        SinaWeiboClient.shareInStub(this, params, false, new IShareListener() {
            @Override
            public void onComplete() {
                try {
                    // A RemoteException is only logged, and the page carries on.
                    callback.onComplete();
                } catch (RemoteException e) {
                    TLog.printStackTrace(e);
                }
            }

            @Override
            public void onFail() {
                try {
                    callback.onFail();
                } catch (RemoteException e) {
                    TLog.printStackTrace(e);
                }
            }

            @Override
            public void onCancel() {
                try {
                    callback.onCancel();
                } catch (RemoteException e) {
                    TLog.printStackTrace(e);
                }
            }
        });
        // The page finishes right after the share is started, without waiting for its result.
        finish();
    }
}
