/*
 * Deletes a push token through HMS and reports one result code to the caller's handler on the main
 * thread. deleteToken stores the token and handler, then calls connect(). onConnect then receives
 * the connection result and client, hands the work to ThreadUtil, and ends in onDeleteTokenResult.
 * The token and handler fields carry state from the request to the connection callback, so both
 * must be set before connect().
 */
package com.daltedex.lamech.hmswrap.agent.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.lamech.hmswrap.agent.common.ApiClientMgr;
import com.daltedex.lamech.hmswrap.agent.common.BaseApiAgent;
import com.daltedex.lamech.hmswrap.agent.common.CallbackCodeRunnable;
import com.daltedex.lamech.hmswrap.agent.common.HMSAgentLog;
import com.daltedex.lamech.hmswrap.agent.common.StrUtils;
import com.daltedex.lamech.hmswrap.agent.common.ThreadUtil;
import com.daltedex.lamech.hmswrap.agent.push.handler.DeleteTokenHandler;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.hunting.matrix_callershow.StringDecoder;

public class DeleteTokenApi extends BaseApiAgent {

    private String token;

    private DeleteTokenHandler handler;

    @Override
    public void onConnect(final int rst, final HuaweiApiClient client) {
        ThreadUtil.INST.excute(new Runnable() {
            @Override
            public void run() {
                // A null or empty token is rejected with -1009, and the client is never used.
                if (!TextUtils.isEmpty(token)) {
                    if (client != null && ApiClientMgr.INST.isConnect(client)) {
                        try {
                            HuaweiPush.HuaweiPushApi.deleteToken(client, token);
                            // 0 is reported once deleteToken returns without throwing.
                            onDeleteTokenResult(0);
                        } catch (Exception e) {
                            HMSAgentLog.e(StringDecoder.decode("") + e.getMessage());
                            // Any exception thrown by the HMS call is reported as -1008.
                            onDeleteTokenResult(-1008);
                        }
                    } else {
                        HMSAgentLog.e(StringDecoder.decode(""));
                        // Without a connected client, the connection result code rst is passed on
                        // unchanged.
                        onDeleteTokenResult(rst);
                    }
                } else {
                    HMSAgentLog.e(StringDecoder.decode(""));
                    onDeleteTokenResult(-1009);
                }
            }
        });
    }

    void onDeleteTokenResult(int rst) {
        HMSAgentLog.i(StringDecoder.decode("") + StrUtils.objDesc(handler) + StringDecoder.decode("") + rst);
        if (handler != null) {
            // The callback is posted to the main looper, so the handler runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new CallbackCodeRunnable(handler, rst));
            // Clearing the handler makes the callback fire at most once per request; any later
            // result finds null and is only logged.
            handler = null;
        }
    }

    public void deleteToken(String token, DeleteTokenHandler handler) {
        HMSAgentLog.i(StringDecoder.decode("") + StrUtils.objDesc(token) + StringDecoder.decode("") + StrUtils.objDesc(handler));
        // Both fields are overwritten, so a second call made before the first completes replaces
        // the earlier token and handler.
        this.token = token;
        this.handler = handler;
        connect();
    }

}
