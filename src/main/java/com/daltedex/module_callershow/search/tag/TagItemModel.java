/*
 * Gson-filled tag whose id, name and show list come from "tag_id", "tag_name" and "data". A field
 * missing from the JSON stays 0 or null.
 */
package com.daltedex.module_callershow.search.tag;

import com.daltedex.module_callershow.model.ShowItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A tag with the first shows that carry it. */
public class TagItemModel {
    @SerializedName("tag_id")
    private int id;

    @SerializedName("tag_name")
    private String title;

    @SerializedName("data")
    private List<ShowItem> showItems;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ShowItem> getShowItems() {
        return showItems;
    }
}
