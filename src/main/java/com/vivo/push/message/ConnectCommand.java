/*
 * Connect command with code 2001 that carries no data of its own: both bundle methods are empty,
 * and toString returns a fixed decoded label.
 */
package com.vivo.push.message;

import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;

/**
 * 连接命令
 */
public final class ConnectCommand extends PushCommand {
    /**
     * 构造方法
     */
    public ConnectCommand() {
        super(2001);
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {

    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {

    }
}
