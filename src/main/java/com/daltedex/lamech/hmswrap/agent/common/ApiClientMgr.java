/*
 * An enum singleton that holds one HMS API client and reports its state to agents through their
 * onConnect.
 */
package com.daltedex.lamech.hmswrap.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * Hands the agents the HMS API client. The client connects through the HMS service on the device;
 * until one has connected the agents get {@link #RESULT_NOT_CONNECTED}.
 */
public enum ApiClientMgr {
    INST;

    public static final int RESULT_NOT_CONNECTED = -1005;
    private HuaweiApiClient mClient;

    public boolean isConnect(HuaweiApiClient client) {
        return client != null && client.isConnected();
    }

    void connect(BaseApiAgent agent) {
        // Passes 0 when the client is connected; otherwise passes -1005 along with whatever client
        // is held, which may be null.
        agent.onConnect(isConnect(mClient) ? 0 : RESULT_NOT_CONNECTED, mClient);
    }
}
