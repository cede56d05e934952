/*
 * Gson target for a response that holds a single tag section under "tag_list" and a "has_next"
 * paging flag. The getters and setters only read and write these two fields, which stay null and
 * false when the keys are absent.
 */
package com.daltedex.module_callershow.search.tag;

import com.google.gson.annotations.SerializedName;

public class ShowTagDetailWrapperModel {
    @SerializedName("tag_list")
    private TagItemModel mCategoryTagItemModel;

    @SerializedName("has_next")
    private boolean mHasNext;

    public TagItemModel getCategoryTagItemModel() {
        return mCategoryTagItemModel;
    }

    public void setCategoryTagItemModel(TagItemModel categoryTagItemModel) {
        mCategoryTagItemModel = categoryTagItemModel;
    }

    public boolean isHasNext() {
        return mHasNext;
    }

    public void setHasNext(boolean hasNext) {
        mHasNext = hasNext;
    }
}
