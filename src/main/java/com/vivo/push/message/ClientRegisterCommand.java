/*
 * Register or unbind command built on BaseTargetCommand, using code 2006 when isReg is true and
 * 2007 otherwise, with the base appId left null. It adds a second app id, a registration id, a
 * client id and an alias after the base entries. The clear methods set a field to null, so the
 * next writeToBundle writes null for it.
 */
package com.vivo.push.message;

import com.vivo.push.SystemInfo;

public final class ClientRegisterCommand extends BaseTargetCommand {
    private String regId;
    private String clientId;
    private String alias;
    private String appId2;

    /**
     * 构造方法
     *
     * @param isReg   true表示注册，false表示解绑
     * @param pkgName 应用包名
     */
    public ClientRegisterCommand(boolean isReg, String pkgName) {
        super(isReg ? 2006 : 2007, pkgName, null);
    }

    public final void clearRegId() {
        this.regId = null;
    }

    public final void clearClientId() {
        this.clientId = null;
    }

    @Override
    public final void writeToBundle(SystemInfo systemInfo) {
        super.writeToBundle(systemInfo);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.appId2);
        // A fixed 280L is written here, but readFromBundle skips it and reads only the four string
        // entries.
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), 280L);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.regId);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.clientId);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.alias);
    }

    @Override
    public final void readFromBundle(SystemInfo systemInfo) {
        super.readFromBundle(systemInfo);
        this.appId2 = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
        this.regId = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
        this.clientId = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
        this.alias = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }

    @Override
    public final String toString() {
        // Appends getDescription() to a fixed decoded label.
        return com.hunting.matrix_callershow.StringDecoder.decode("") + getDescription();
    }
}
