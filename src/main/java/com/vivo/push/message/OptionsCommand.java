package com.vivo.push.message;

import com.vivo.push.SystemInfo;

/**
 * Options command with code 7 that carries a label, an int priority and an enabled flag on top of
 * ExtendedTargetCommand's entries. It has plain getters and setters, and its write and read
 * methods handle the fields in matching order.
 */
public final class OptionsCommand extends ExtendedTargetCommand {
    private String label;
    /**
     * Defaults to 0, which readFromBundle also uses when the priority entry is missing, so a
     * missing entry and an explicit 0 cannot be told apart.
     */
    private int priority = 0;
    private boolean enabled = false;

    /**
     * 构造方法
     */
    public OptionsCommand() {
        super(7);
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        super.writeToBundle(systemInfo);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.label);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.priority);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.enabled);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {
        super.readFromBundle(systemInfo);
        this.label = systemInfo.getString(com.hunting.matrix_callershow.StringDecoder.decode(""));
        this.priority = systemInfo.getInt(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        // Unlike the priority read, no default is passed here, so a missing entry yields whatever
        // getBoolean returns without one.
        this.enabled = systemInfo.getBoolean(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }
}
