/*
 * Command with code 0 that carries no data: both bundle methods are empty, and toString returns a
 * fixed decoded label.
 */
package com.vivo.push.message;

import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;

/**
 * 空指令
 */
public final class EmptyCommand extends PushCommand {
    /**
     * 构造方法
     */
    public EmptyCommand() {
        super(0);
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
