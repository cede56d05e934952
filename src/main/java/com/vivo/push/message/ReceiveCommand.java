/*
 * Command with code 101 that carries no data: both bundle methods are empty, and toString returns
 * a fixed decoded label.
 */
package com.vivo.push.message;

import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;

/**
 * 接收命令
 */
public final class ReceiveCommand extends PushCommand {
    /**
     * 构造方法
     */
    public ReceiveCommand() {
        super(101);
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
