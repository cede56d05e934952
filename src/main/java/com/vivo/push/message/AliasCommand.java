/*
 * Command with code 2008 that carries one alias string, written to and read back from SystemInfo
 * under one entry. The no-argument constructor leaves alias null until readFromBundle fills it,
 * and toString returns a fixed decoded label.
 */
package com.vivo.push.message;

import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;

/**
 * 别名命令
 */
public final class AliasCommand extends PushCommand {
    private String alias;

    /**
     * 构造方法
     *
     * @param alias 别名
     */
    public AliasCommand(String alias) {
        super(2008);
        this.alias = alias;
    }

    public AliasCommand() {
        super(2008);
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.alias);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {
        this.alias = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }
}
