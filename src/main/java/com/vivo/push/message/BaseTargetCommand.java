/*
 * Base command that carries a target package name, an appId, flags and an optional payload.
 * writeToBundle serializes them into SystemInfo and readFromBundle restores them in the same
 * order. Subclasses in this package call super first and then append their own entries. The
 * sequence number lives only in memory and is never written or read.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;

public class BaseTargetCommand extends PushCommand {
    private String packageName;
    private String appId;
    /**
     * Starts at -1 and is never written; readFromBundle sets it from the third entry, with 0 as
     * the default.
     */
    private long timestamp = -1;
    /**
     * A new object holds -1, but readFromBundle falls back to 0 when the entry is absent, so a
     * rebuilt command can differ from a fresh one.
     */
    private int flags = -1;
    private String payload;
    private int sequence;

    /**
     * 构造方法
     *
     * @param command   命令
     * @param packageName 包名
     * @param appId     appId
     */
    public BaseTargetCommand(int command, String packageName, String appId) {
        super(command);
        this.packageName = packageName;
        this.appId = appId;
    }

    public final int getSequence() {
        return sequence;
    }

    public final void setSequence(int seq) {
        this.sequence = seq;
    }

    public final void clearPayload() {
        this.payload = null;
    }

    public final String getTargetPackageName() {
        return packageName;
    }

    public final void setTargetPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected void writeToBundle(SystemInfo systemInfo) {
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.packageName);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.appId);
        // The third entry is always the fixed value 280L, not the timestamp field.
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), 280L);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.flags);
        // The payload is written only when non-empty, so after clearPayload, or with an empty
        // payload, the entry is left out.
        if (!TextUtils.isEmpty(this.payload)) {
            systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.payload);
        }
    }

    @Override
    protected void readFromBundle(SystemInfo systemInfo) {
        this.packageName = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
        this.appId = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
        this.timestamp = systemInfo.getLong(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        this.flags = systemInfo.getInt(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        this.payload = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }

    @Override
    public String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }
}
