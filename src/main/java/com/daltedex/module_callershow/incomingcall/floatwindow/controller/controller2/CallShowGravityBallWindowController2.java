/*
 * Builds the floating incoming-call view from a gravity-ball widget, fills it with the caller's
 * name, number and picture, and sends its hang-up and pick-up taps to IncomingCallManager unless
 * the controller is in preview mode. onGetView creates the widget and stores it in the field, so
 * it must run before onDismiss or onPreviewChange, which use that field. The resume, pause, shown
 * and music-mute callbacks do nothing here.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2;

import android.graphics.Bitmap;
import android.view.View;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.incomingcall.IncomingCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.BaseWindowController;
import com.daltedex.module_callershow.widget.IncomingGravityBallCallWidget2;

public class CallShowGravityBallWindowController2 extends BaseWindowController {
    private IncomingGravityBallCallWidget2 mIncomingView;

    @Override
    public View onGetView() {
        // Each call makes a new widget and replaces the field, so later callbacks act only on the
        // newest view.
        mIncomingView = new IncomingGravityBallCallWidget2(CallerEntry.getAppContext());
        prepareView(name, number, bitmap);
        return mIncomingView;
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
        // Needs onGetView to have run first; until then the field is null.
        mIncomingView.stopVideo();
    }

    @Override
    public void setMusicMute(boolean isMute) {

    }

    @Override
    public void onPreviewChange(int type, int answer, int hangUp, int avatarId) {
        mIncomingView.changeDiyView(type, answer, hangUp, avatarId);
    }

    private void prepareView(String name, String number, Bitmap bitmap) {
        mIncomingView.setIncomingInfo(name, number, bitmap);
        mIncomingView.setWidgetClickListener(new IncomingGravityBallCallWidget2.WidgetClickListener() {
            @Override
            public void onHangupClick() {
                // In preview mode the buttons only show the design, and no call action is sent.
                if (mIsPreviewModel) {
                    return;
                }
                IncomingCallManager.getInst().endCall();
            }

            @Override
            public void onPickupClick() {
                if (mIsPreviewModel) {
                    return;
                }
                IncomingCallManager.getInst().answerCall();
            }
        });
        // Video playback and animation start as soon as the view is prepared, and onDismiss stops
        // the video again.
        mIncomingView.showVideo();
        mIncomingView.startAnimation();
    }
}
