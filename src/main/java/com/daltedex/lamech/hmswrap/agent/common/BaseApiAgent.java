/*
 * An agent base that routes connect requests to ApiClientMgr.
 */
package com.daltedex.lamech.hmswrap.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/** An HMS call that needs the connected API client. */
public abstract class BaseApiAgent {

    /** Called with 0 and the client when it is connected, else with the error code. */
    public abstract void onConnect(int rst, HuaweiApiClient client);

    protected void connect() {
        // ApiClientMgr calls onConnect directly, so the callback runs on the caller's thread
        // before connect() returns.
        ApiClientMgr.INST.connect(this);
    }
}
