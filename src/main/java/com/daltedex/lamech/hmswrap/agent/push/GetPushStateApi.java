/*
 * Asks HMS for the push state and reports a result code to the caller's handler on the main
 * thread. getPushState stores the handler and calls connect(). onConnect receives the connection
 * result and client, runs the request through ThreadUtil, and ends in onGetPushStateResult, which
 * posts the code and clears the handler.
 */
package com.daltedex.lamech.hmswrap.agent.push;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.lamech.hmswrap.agent.common.ApiClientMgr;
import com.daltedex.lamech.hmswrap.agent.common.BaseApiAgent;
import com.daltedex.lamech.hmswrap.agent.common.CallbackCodeRunnable;
import com.daltedex.lamech.hmswrap.agent.common.HMSAgentLog;
import com.daltedex.lamech.hmswrap.agent.common.StrUtils;
import com.daltedex.lamech.hmswrap.agent.common.ThreadUtil;
import com.daltedex.lamech.hmswrap.agent.push.handler.GetPushStateHandler;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.hunting.matrix_callershow.StringDecoder;

public class GetPushStateApi extends BaseApiAgent {

    private GetPushStateHandler handler;

    @Override
    public void onConnect(final int rst, final HuaweiApiClient client) {
        ThreadUtil.INST.excute(new Runnable() {
            @Override
            public void run() {
                if (client != null && ApiClientMgr.INST.isConnect(client)) {
                    HuaweiPush.HuaweiPushApi.getPushState(client);
                    // 0 means only that the request was issued on a connected client; no state
                    // value is passed to the handler here.
                    onGetPushStateResult(0);
                } else {
                    HMSAgentLog.e(StringDecoder.decode(""));
                    // Without a connected client, the connection result code rst is passed on
                    // unchanged.
                    onGetPushStateResult(rst);
                }
            }
        });
    }

    void onGetPushStateResult(int rst) {
        HMSAgentLog.i(StringDecoder.decode("") + StrUtils.objDesc(handler) + StringDecoder.decode("") + rst);
        if (handler != null) {
            // Posting to the main looper makes the handler run on the UI thread.
            new Handler(Looper.getMainLooper()).post(new CallbackCodeRunnable(handler, rst));
            // The handler is cleared so one request triggers at most one callback.
            handler = null;
        }
    }

    public void getPushState(GetPushStateHandler handler) {
        HMSAgentLog.i(StringDecoder.decode("") + StrUtils.objDesc(handler));
        // The handler must be set before connect(), since onConnect reports through it.
        this.handler = handler;
        connect();
    }

}
