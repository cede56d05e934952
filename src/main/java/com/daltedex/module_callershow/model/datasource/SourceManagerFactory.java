/*
 * Checks run in order: a pushed item or deep link wins over any category, then the user's own
 * category gets a new manager carrying catType as its self type, and every other category gets the
 * one shared manager, whose cache is cleared whenever the category changes.
 */
package com.daltedex.module_callershow.model.datasource;

/**
 * Picks the source of the shows a list or the detail page pages through.
 */
public class SourceManagerFactory {

    /** The category of the user's own shows. */
    public static final int CAT_ID_SELF = -1;
    /** The user's own shows made from a local video (the detail page's type when none is given). */
    public static final int SELF_TYPE_UPLOADED = -3;
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_PUSHED_ITEM = 1;
    public static final int TYPE_DEEP_LINK_ITEM_DETAIL = 2;
    public static final int TYPE_SEARCH_RESULT_LIST = 3;
    public static final int TYPE_TAG = 4;

    public static SourceManagerContract getManagerContract(int catId, int catType) {
        if (catType == TYPE_PUSHED_ITEM) {
            return new PushedItemSourceManager();
        }
        if (catType == TYPE_DEEP_LINK_ITEM_DETAIL) {
            return new SingleShowSourceManager();
        }
        if (catId == CAT_ID_SELF) {
            return new ShowListSourceManager(catType);
        }
        return ShowListSourceManager.getInstance();
    }

    public static SourceManagerContract getManagerContract(int tagId, String tagName) {
        // Each call makes a new manager for the tag, with its own cache.
        return new TagSourceManager(tagId);
    }
}
