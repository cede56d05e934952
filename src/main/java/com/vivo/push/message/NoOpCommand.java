/*
 * Command with code 9 that adds nothing to ExtendedTargetCommand. Its bundle methods only delegate
 * to the parent, and toString returns a fixed label.
 */
package com.vivo.push.message;

import com.vivo.push.SystemInfo;

/**
 * 空指令
 */
public final class NoOpCommand extends ExtendedTargetCommand {
    /**
     * 构造方法
     */
    public NoOpCommand() {
        super(9);
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        super.writeToBundle(systemInfo);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {
        super.readFromBundle(systemInfo);
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }
}
