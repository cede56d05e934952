/*
 * Overrides only the background hook and dismissal: showBackground tries the camera preview first,
 * and onDismiss releases the camera after the base class has stopped the video, covering whichever
 * background ran.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2;

/** The incoming-call window of a transparent theme: the camera's picture behind the caller. */
public class CallShowTransparentThemeWindowController2 extends CallShowWindowController2 {

    @Override
    protected void showBackground() {
        try {
            mIncomingView.showCamera();
        } catch (RuntimeException e) {
            // no camera to open: the show's video stands in
            mIncomingView.showVideo();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        mIncomingView.releaseCamera();
    }
}
