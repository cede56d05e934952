/*
 * Range command with code 12 that adds start and end ints after ExtendedTargetCommand's entries,
 * exposed only through getters.
 */
package com.vivo.push.message;

import com.vivo.push.SystemInfo;

/**
 * 范围命令
 */
public final class RangeCommand extends ExtendedTargetCommand {
    /**
     * Both bounds start at -1 and have no setters, so only readFromBundle can change them.
     */
    private int start = -1;
    private int end = -1;

    /**
     * 构造方法
     */
    public RangeCommand() {
        super(12);
    }

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        super.writeToBundle(systemInfo);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.start);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.end);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {
        super.readFromBundle(systemInfo);
        // The current values serve as defaults, so a missing entry leaves its bound unchanged,
        // which is -1 on a fresh object.
        this.start = systemInfo.getInt(com.hunting.matrix_callershow.StringDecoder.decode(""), this.start);
        this.end = systemInfo.getInt(com.hunting.matrix_callershow.StringDecoder.decode(""), this.end);
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }
}
