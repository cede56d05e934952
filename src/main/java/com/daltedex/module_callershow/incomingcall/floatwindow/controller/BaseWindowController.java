/*
 * Subclasses build the view in onGetView and react in the on* hooks; show adds that view as a
 * full-screen system overlay, showPreview adds it to a given container, and dismiss removes it
 * from whichever of the two holds it. The view field doubles as the showing state, and the caller
 * fields are set before onGetView runs so the subclass can read them while building the view.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;

/**
 * An incoming-call window: its view is shown full screen over everything while the phone rings,
 * or inside a container as a preview (then its buttons reach no call).
 */
public abstract class BaseWindowController {
    protected String name;
    protected String number;
    protected Bitmap bitmap;
    protected boolean mIsPreviewModel;
    private View mView;
    private ViewGroup mPreviewContainer;

    public abstract View onGetView();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onShown();

    public abstract void onDismiss();

    public abstract void setMusicMute(boolean isMute);

    public abstract void onPreviewChange(int type, int answer, int hangUp, int avatarId);

    public boolean isShowing() {
        return mView != null;
    }

    public View getView() {
        return mView;
    }

    public void show(String name, String number, Bitmap bitmap) {
        this.name = name;
        this.number = number;
        this.bitmap = bitmap;
        mIsPreviewModel = false;
        mView = onGetView();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8.0 and later let apps add overlays only as TYPE_APPLICATION_OVERLAY; older
        // releases take the system error type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Lets the window appear over the lock screen and wake the display, so a ringing call
        // shows even on a locked, dark phone.
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        try {
            getWindowManager().addView(mView, params);
        } catch (Exception e) {
            TLog.printStackTrace(e);
            onDismiss();
            mView = null;
            return;
        }
        onShown();
    }

    public void showPreview(ViewGroup container, String name, String number) {
        this.name = name;
        this.number = number;
        mIsPreviewModel = true;
        mPreviewContainer = container;
        mView = onGetView();
        container.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        onShown();
    }

    public void dismiss() {
        if (mView == null) {
            return;
        }
        // onDismiss runs while the view is still attached; a failed removal is only logged and the
        // state is still reset, so a later dismiss returns at once.
        onDismiss();
        try {
            if (mPreviewContainer != null) {
                mPreviewContainer.removeView(mView);
            } else {
                getWindowManager().removeView(mView);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        mView = null;
        mPreviewContainer = null;
    }

    /**
     * Taken from the application context, so the overlay is not tied to an activity's window.
     */
    private static WindowManager getWindowManager() {
        return (WindowManager) CallerEntry.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
