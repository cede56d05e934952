/*
 * Tag-list command using code 2004 when isSet is true and 2005 otherwise. It adds a list of tags
 * after BaseTargetCommand's entries and reads it back in the same order.
 */
package com.vivo.push.message;

import com.vivo.push.SystemInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 更新标签和取消更新标签的命令
 */
public final class TagListCommand extends BaseTargetCommand {
    private ArrayList<String> tags;

    /**
     * 构造方法
     *
     * @param isSet     true表示更新标签，false表示取消更新的标签
     * @param pkgName   应用包名
     * @param appId     appId
     * @param tags 标签列表
     */
    public TagListCommand(boolean isSet, String pkgName, String appId, ArrayList<String> tags) {
        super(isSet ? 2004 : 2005, pkgName, appId);
        this.tags = tags;
    }

    @Override
    protected final void writeToBundle(SystemInfo systemInfo) {
        super.writeToBundle(systemInfo);
        // The list is passed typed as Serializable, whereas TagsCommand passes its ArrayList as
        // is; both read the list back with getStringList.
        systemInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), (Serializable) this.tags);
    }

    @Override
    protected final void readFromBundle(SystemInfo systemInfo) {
        super.readFromBundle(systemInfo);
        this.tags = systemInfo.getStringList(com.hunting.matrix_callershow.StringDecoder.decode(""));
    }

    @Override
    public final String toString() {
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }
}
