/*
 * Command with code 8 that adds a topic list after ExtendedTargetCommand's entries and exposes it
 * through getTopics.
 */
package com.vivo.push.message;

import com.vivo.push.SystemInfo;

import java.util.ArrayList;

public final class TopicListCommand extends ExtendedTargetCommand {
    private ArrayList<String> topics;

    /**
     * 构造方法
     */
    public TopicListCommand() {
        super(8);
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * command's state.
     */
    public final ArrayList<String> getTopics() {
        return this.topics;
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        super.writeToBundle(systemInfo);
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.topics);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {
        super.readFromBundle(systemInfo);
        this.topics = systemInfo.getStringList(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }
}
