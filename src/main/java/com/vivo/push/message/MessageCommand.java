/*
 * Message command built on ExtendedTargetCommand that adds a title, a content string and an extra
 * string after its parent's entries. The caller supplies the command code, so one class serves
 * several codes. Only title and extra have getters; content is reachable only through the bundle
 * round trip.
 */
package com.vivo.push.message;

import com.vivo.push.SystemInfo;

public final class MessageCommand extends ExtendedTargetCommand {
    private String title;
    private String content;
    private String extra;

    /**
     * 构造方法
     *
     * @param type 命令
     */
    public MessageCommand(int type) {
        super(type);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getExtra() {
        return this.extra;
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        // Parent entries are written first, and readFromBundle reads them back in the same order
        // before the three strings.
        super.writeToBundle(systemInfo);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.title);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.content);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.extra);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {
        super.readFromBundle(systemInfo);
        this.title = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
        this.content = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
        this.extra = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }
}
