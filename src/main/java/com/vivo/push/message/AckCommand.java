/*
 * Acknowledgement command with code 2010. Its writeToBundle stores a fixed value 2 under one key,
 * its readFromBundle restores nothing, and toString returns a fixed decoded label.
 */
package com.vivo.push.message;

import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;

/**
 * 确认命令
 */
public final class AckCommand extends PushCommand {
    /**
     * 构造方法
     */
    public AckCommand() {
        super(2010);
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), 2);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {

    }
}
