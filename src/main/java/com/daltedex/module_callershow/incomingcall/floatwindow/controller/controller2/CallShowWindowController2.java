/*
 * onGetView builds one widget per show from the caller fields the base class set, wires its
 * buttons to the call manager, starts its background and animation, and keeps it in mIncomingView
 * for dismissal and DIY preview changes.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2;

import android.view.View;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.incomingcall.IncomingCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.BaseWindowController;
import com.daltedex.module_callershow.widget.IncomingTransparentThemeCallWidget2;

/** The incoming-call window of a video show: the show's video behind the caller and the DIY buttons. */
public class CallShowWindowController2 extends BaseWindowController {
    protected IncomingTransparentThemeCallWidget2 mIncomingView;

    @Override
    public View onGetView() {
        mIncomingView = new IncomingTransparentThemeCallWidget2(CallerEntry.getAppContext());
        mIncomingView.setIncomingInfo(name, number, bitmap);
        mIncomingView.setWidgetClickListener(new IncomingTransparentThemeCallWidget2.WidgetClickListener() {
            @Override
            public void onHangupClick() {
                if (!mIsPreviewModel) {
                    IncomingCallManager.getInst().endCall();
                }
            }

            @Override
            public void onPickupClick() {
                if (!mIsPreviewModel) {
                    IncomingCallManager.getInst().answerCall();
                }
            }
        });
        // showBackground is the hook a subclass overrides to pick the background; it runs before
        // the animation starts.
        showBackground();
        mIncomingView.startAnimation();
        return mIncomingView;
    }

    protected void showBackground() {
        mIncomingView.showVideo();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onDismiss() {
        // mIncomingView is set by onGetView, which both show and showPreview call before any path
        // that reaches onDismiss.
        mIncomingView.stopVideo();
    }

    @Override
    public void setMusicMute(boolean isMute) {
    }

    @Override
    public void onPreviewChange(int type, int answer, int hangUp, int avatarId) {
        // Needs the widget built by show or showPreview; before either, mIncomingView is null.
        mIncomingView.changeDiyView(type, answer, hangUp, avatarId);
    }
}
