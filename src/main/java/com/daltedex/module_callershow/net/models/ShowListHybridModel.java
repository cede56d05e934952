/*
 * Pairs the raw server page with the list rows built from it so both travel together. Both are
 * stored as passed and never changed here.
 */
package com.daltedex.module_callershow.net.models;

import java.util.List;

/** A page of shows as the server sent it, and the rows the list shows for it (shows and ads). */
public class ShowListHybridModel {
    private final ShowListModel mShowListModel;
    private final List<ShowHybridModel> mShowHybridModels;

    public ShowListHybridModel(ShowListModel showListModel, List<ShowHybridModel> showHybridModels) {
        mShowListModel = showListModel;
        mShowHybridModels = showHybridModels;
    }

    public ShowListModel getShowListModel() {
        return mShowListModel;
    }

    public List<ShowHybridModel> getShowHybridModels() {
        return mShowHybridModels;
    }
}
