/*
 * Holds at most one preview controller: showPreview dismisses the earlier one and builds the
 * window for the current show's category inside the given container. Resume, pause and change
 * calls go to that controller until destroy, and each does nothing when no preview exists.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow;

import android.view.ViewGroup;

import com.daltedex.module_callershow.incomingcall.CallerShowUtil;
import com.daltedex.module_callershow.incomingcall.IncomingCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.BaseWindowController;

/** The DIY screen's preview: the window of the show set now, drawn inside the screen, with no call behind it. */
public class CustomizedPreviewThemeManager {
    private static final CustomizedPreviewThemeManager sInst = new CustomizedPreviewThemeManager();
    private BaseWindowController mController;

    public static CustomizedPreviewThemeManager getInst() {
        return sInst;
    }

    public void showPreview(ViewGroup container) {
        destroy();
        // The same category rule as a real incoming call picks the window, so the preview matches
        // what a call will show.
        mController = IncomingCallManager.createWindowController(CallerShowUtil.getCurrentShow().getCatId());
        // the number of the show set for everyone
        mController.showPreview(container, null, "");
    }

    public void onPreviewChange(int type, int answer, int hangUp, int avatarId) {
        if (mController != null) {
            mController.onPreviewChange(type, answer, hangUp, avatarId);
        }
    }

    public void onResume() {
        if (mController != null) {
            mController.onResume();
        }
    }

    public void onPause() {
        if (mController != null) {
            mController.onPause();
        }
    }

    /**
     * Because the instance is static, the controller and its container's views stay referenced
     * until destroy runs.
     */
    public void destroy() {
        if (mController != null) {
            mController.dismiss();
            mController = null;
        }
    }
}
