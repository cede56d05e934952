/*
 * Command with code 2013 that carries one client id string through SystemInfo, written and read
 * under a single entry.
 */
package com.vivo.push.message;

import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;

public final class ClientIdCommand extends PushCommand {
    private String clientId;

    /**
     * 构造方法
     */
    public ClientIdCommand() {
        super(2013);
    }

    /**
     * Chains to the no-argument constructor, so the command code is set in one place.
     */
    public ClientIdCommand(String clientId) {
        this();
        this.clientId = clientId;
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.clientId);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {
        this.clientId = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }
}
