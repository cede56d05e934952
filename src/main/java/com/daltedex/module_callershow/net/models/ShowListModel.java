/*
 * Page of show items from the show list and search calls, with paging fields beside the items.
 * Each Data entry is one show's media URLs, like and share counters, category, gravity balls and
 * labels. Data is also the result type of createSelfCallerShow, and ShowHybridModel wraps it for
 * mixed lists.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowListModel implements Serializable {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("data")
    public List<Data> list;

    /**
     * The paging flag arrives as an int, not a boolean, so callers test its numeric value.
     */
    @SerializedName("has_next")
    public int hasNext;

    @SerializedName("page_size")
    public int pageSize;

    @SerializedName("page")
    public int page;

    /**
     * Per-show fields are mapped from snake_case JSON keys, except isChecked, which has no
     * annotation.
     */
    public static class Data implements Serializable {
        @SerializedName("show_id")
        public int showId;

        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;

        @SerializedName("url_audio")
        public String audioUrl;

        @SerializedName("url_img")
        public String imgUrl;

        /**
         * The like state is stored as an int from the like key, not as a boolean.
         */
        @SerializedName("like")
        public int isLike;

        @SerializedName("like_count")
        public int likeCount;

        @SerializedName("cat_id")
        public int catId;

        @SerializedName("share_count")
        public int shareCount;

        @SerializedName("source")
        public String source;

        /**
         * Entries use GravityBallModel, whose defaults cover size and count keys missing from the
         * JSON.
         */
        @SerializedName("gravity_ball_info")
        public ArrayList<GravityBallModel> balls;

        @SerializedName("label")
        public List<String> labels;

        /**
         * Without a SerializedName, Gson reads and writes this field under its own name,
         * isChecked. It is still part of the Serializable form.
         */
        public boolean isChecked;

        @Override
        public String toString() {
            // Joins the output of StringDecoder.decode with the field values, from showId to
            // isChecked; balls and labels are left out.
            return StringDecoder.decode("") + showId + StringDecoder.decode("") + title + "" + StringDecoder.decode("") + url
                    + "" + StringDecoder.decode("") + audioUrl + "" + StringDecoder.decode("") + imgUrl + ""
                    + StringDecoder.decode("") + isLike + StringDecoder.decode("") + likeCount + StringDecoder.decode("") + catId
                    + StringDecoder.decode("") + shareCount + StringDecoder.decode("") + source + ""
                    + StringDecoder.decode("") + isChecked + "";
        }
    }
}
