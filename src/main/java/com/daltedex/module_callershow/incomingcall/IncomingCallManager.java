/*
 * Keeps at most one incoming-call window: onIncomingCall replaces any open one with a window
 * chosen by the current show's category, and onEndIncomingCall dismisses it. Whether the window is
 * showing is mirrored into DefaultCallManager each time it opens or closes. answerCall and endCall
 * resolve the call's id through DefaultCallManager, close the window, then act on that id.
 */
package com.daltedex.module_callershow.incomingcall;

import android.content.Context;
import android.telecom.Call;
import android.text.TextUtils;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.BaseWindowController;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowGravityBallWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowTransparentThemeWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowWindowController2;
import com.daltedex.module_callershow.model.ShowItem;

/** Shows the caller show in use in its window while a call rings, and answers or ends that call from it. */
public class IncomingCallManager {
    public static final int CAT_ID_GRAVITY_BALL = 15;
    private static IncomingCallManager sInst;
    private BaseWindowController mController;

    /**
     * Created lazily; synchronized so two threads can't create two instances.
     */
    public static synchronized IncomingCallManager getInst() {
        if (sInst == null) {
            sInst = new IncomingCallManager();
        }
        return sInst;
    }

    public void onIncomingCall(String number) {
        ShowItem show = CallerShowUtil.getCurrentShow();
        // When no show is set its title is empty, and then no window is shown at all.
        if (TextUtils.isEmpty(show.getTitle())) {
            return;
        }
        // Any window still open from an earlier call is dismissed first, so two never overlap.
        onEndIncomingCall();
        Context context = CallerEntry.getAppContext();
        mController = createWindowController(show.getCatId());
        mController.show(CallerShowUtil.getContactNameByPhoneNumber(context, number), number,
                CallerShowUtil.getContactIconByPhoneNumber(context, number));
        // Passes on whether show actually left the window on screen.
        DefaultCallManager.getInst().setIncomingCallWindowShow(mController.isShowing());
    }

    /** The window of a show's category: gravity balls, the transparent theme, or the show's video. */
    public static BaseWindowController createWindowController(int catId) {
        // The gravity-ball category is checked first, then the transparent one. For example, catId
        // 15 gives the gravity-ball window, and a category that is neither gives the standard
        // window.
        if (catId == CAT_ID_GRAVITY_BALL) {
            return new CallShowGravityBallWindowController2();
        }
        if (CallerShowThemeManager.getInst().isTranparentTheme(catId)) {
            return new CallShowTransparentThemeWindowController2();
        }
        return new CallShowWindowController2();
    }

    public void onEndIncomingCall() {
        // With no window open this does nothing, so it can be called before opening a window and
        // again on call removal.
        if (mController == null) {
            return;
        }
        mController.dismiss();
        mController = null;
        DefaultCallManager.getInst().setIncomingCallWindowShow(false);
    }

    public boolean isShowing() {
        return mController != null && mController.isShowing();
    }

    public void answerCall() {
        // The id is read before the window closes, and the call is answered even when no window
        // was showing.
        String id = getRingingCallId();
        onEndIncomingCall();
        DefaultCallManager.getInst().answer(id);
    }

    public void endCall() {
        String id = getRingingCallId();
        onEndIncomingCall();
        DefaultCallManager.getInst().disconnect(id);
    }

    private static String getRingingCallId() {
        DefaultCallManager manager = DefaultCallManager.getInst();
        Call call = manager.getFirstCall();
        if (call == null) {
            return null;
        }
        String id = manager.getCallId(call);
        // When the first call isn't ringing but has a sub call id, that id is used; for example,
        // an active first call with a recorded sub call resolves to the sub call. With no call at
        // all, the result is null.
        if (call.getState() != Call.STATE_RINGING && manager.getSubCallId(id) != null) {
            return manager.getSubCallId(id);
        }
        return id;
    }
}
