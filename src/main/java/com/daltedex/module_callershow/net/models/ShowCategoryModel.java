/*
 * Result of CallerService.getShowCategories: the data array parsed into a list of categories, each
 * with an id and a name.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShowCategoryModel implements Serializable {

    @SerializedName("data")
    public List<Data> list;

    public static class Data implements Serializable {

        /**
         * Gson creates instances through this constructor. The two-argument form below sets both
         * fields directly from code.
         */
        public Data() {
        }

        public Data(int catId, String catName) {
            this.catId = catId;
            this.catName = catName;
        }

        @SerializedName("cat_id")
        public int catId;

        @SerializedName("cat_name")
        public String catName;
    }
}
