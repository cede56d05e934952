/*
 * Gson target for the server's hot search words, read from the JSON field "list".
 */
package com.daltedex.module_callershow.search.hot;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The hot search words the server suggests. */
public class SearchHotBean {
    @SerializedName("list")
    public List<String> list;
}
