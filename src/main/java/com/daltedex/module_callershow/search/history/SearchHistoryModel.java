/*
 * Serializable holder of a list of search words. The list is null until setList, which keeps the
 * caller's own list object.
 */
package com.daltedex.module_callershow.search.history;

import java.io.Serializable;
import java.util.List;

/** The search words kept, newest first. */
public class SearchHistoryModel implements Serializable {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "SearchHistoryModel" + list;
    }
}
