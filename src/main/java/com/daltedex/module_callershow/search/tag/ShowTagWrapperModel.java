/*
 * Gson target for a page of tag sections under "home_tag_list" plus a "has_next" paging flag. The
 * getter returns the stored list itself, not a copy, and the list is null when the key is missing
 * from the JSON.
 */
package com.daltedex.module_callershow.search.tag;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowTagWrapperModel {
    @SerializedName("home_tag_list")
    private List<TagItemModel> mCategoryTagItemModels;

    @SerializedName("has_next")
    private boolean mHasNext;

    public List<TagItemModel> getCategoryTagItemModels() {
        return mCategoryTagItemModels;
    }

    public void setCategoryTagItemModels(List<TagItemModel> categoryTagItemModels) {
        mCategoryTagItemModels = categoryTagItemModels;
    }

    public boolean isHasNext() {
        return mHasNext;
    }

    public void setHasNext(boolean hasNext) {
        mHasNext = hasNext;
    }
}
