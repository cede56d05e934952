/*
 * Tag command using code 2002 when isSet is true and 2003 otherwise. It adds a tag list after
 * BaseTargetCommand's entries, and toString appends getDescription() to a fixed label.
 */
package com.vivo.push.message;

import com.vivo.push.SystemInfo;

import java.util.ArrayList;

/**
 * 设置标签和取消标签的命令
 */
public final class TagsCommand extends BaseTargetCommand {
    private ArrayList<String> tags;

    /**
     * 构造方法
     *
     * @param isSet     true表示设置标签，false表示取消设置的标签
     * @param pkgName   应用包名
     * @param appId     appId
     * @param tags ArrayList<String>
     */
    public TagsCommand(boolean isSet, String pkgName, String appId, ArrayList<String> tags) {
        super(isSet ? 2002 : 2003, pkgName, appId);
        this.tags = tags;
    }

    @Override
    public final void writeToBundle(SystemInfo systemInfo) {
        super.writeToBundle(systemInfo);
        // The list is stored exactly as given, which may be null; readFromBundle replaces the
        // field with whatever getStringList returns.
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.tags);
    }

    @Override
    public final void readFromBundle(SystemInfo systemInfo) {
        super.readFromBundle(systemInfo);
        this.tags = systemInfo.getStringList(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("") + getDescription();
    }
}
