/*
 * Command with code 100 whose enabled flag comes only from the constructor. Both bundle methods
 * are empty, so the flag is never written to or read from SystemInfo, and toString returns a fixed
 * label.
 */
package com.vivo.push.message;

import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;

/**
 * 开关推送命令
 */
public final class SwitchCommand extends PushCommand {
    private boolean enabled;

    /**
     * 构造方法
     *
     * @param enabled 是否开启通道
     */
    public SwitchCommand(boolean enabled) {
        super(100);

        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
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
