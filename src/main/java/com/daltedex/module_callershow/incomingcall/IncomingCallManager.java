package com.daltedex.module_callershow.incomingcall;

import android.content.Context;
import android.telecom.Call;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.BaseWindowController;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;

/** Shows the caller show set for a ringing number in its window, and answers or ends that call from it. */
public class IncomingCallManager {
    private static IncomingCallManager sInst;
    private BaseWindowController mController;

    public static synchronized IncomingCallManager getInst() {
        if (sInst == null) {
            sInst = new IncomingCallManager();
        }
        return sInst;
    }

    public void onIncomingCall(String number) {
        CallerShowMetaInfo show = DataBaseHelper.getInstance().getCallerShowByPhoneNum(number);
        if (show == null) {
            return;
        }
        onEndIncomingCall();
        Context context = CallerEntry.getAppContext();
        mController = CallerShowThemeManager.getInst().createWindowController(show.catId);
        mController.show(CallerShowUtil.getContactNameByPhoneNumber(context, number), number,
                CallerShowUtil.getContactIconByPhoneNumber(context, number));
        DefaultCallManager.getInst().setIncomingCallWindowShow(mController.isShowing());
    }

    public void onEndIncomingCall() {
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
        if (call.getState() != Call.STATE_RINGING && manager.getSubCallId(id) != null) {
            return manager.getSubCallId(id);
        }
        return id;
    }
}
