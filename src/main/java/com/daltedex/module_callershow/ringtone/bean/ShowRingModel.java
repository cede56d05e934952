/*
 * Gson fills these nested beans from a JSON object whose result holds a has_next flag and a data
 * array of rings. Fields keep their JSON names, and only the play flag can be changed after
 * parsing.
 */
package com.daltedex.module_callershow.ringtone.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of ringtones as the ringtone server answers it. */
public class ShowRingModel {
    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        @SerializedName("has_next")
        private boolean has_next;
        @SerializedName("data")
        private List<DataBean> data;

        /**
         * False when the JSON leaves it out, as Gson keeps the field default.
         */
        public boolean isHas_next() {
            return has_next;
        }

        /**
         * Null, not empty, when the JSON has no data array.
         */
        public List<DataBean> getData() {
            return data;
        }

        /**
         * One ring; Music and DatabaseManager take its show_id as its identity.
         */
        public static class DataBean {
            @SerializedName("show_id")
            private String show_id;
            @SerializedName("name")
            private String name;
            @SerializedName("author")
            private String author;
            @SerializedName("url")
            private String url;
            @SerializedName("ring_desc")
            private String ring_desc;
            @SerializedName("duration")
            private int duration;
            @SerializedName("play_count")
            private long play_count;
            /** Whether the list shows it playing; not from the server. */
            private transient boolean play;

            public String getShow_id() {
                return show_id;
            }

            public String getName() {
                return name;
            }

            public String getAuthor() {
                return author;
            }

            public String getUrl() {
                return url;
            }

            public String getRing_desc() {
                return ring_desc;
            }

            public int getDuration() {
                return duration;
            }

            /** The play count, in ten-thousands (万) past 10,000. */
            public String getPlayCountString() {
                // Below 10000 the plain number is shown. 12345 becomes 1.2345 and shows as 1.2万,
                // with Locale.US keeping the point as the decimal separator.
                return play_count < 10000 ? String.valueOf(play_count)
                        : String.format(java.util.Locale.US, "%.1f万", play_count / 10000f);
            }

            public boolean isPlay() {
                return play;
            }

            /**
             * Being transient, play is also skipped by Gson when DatabaseManager saves the ring,
             * so a stored ring never keeps it.
             */
            public void setPlay(boolean play) {
                this.play = play;
            }
        }
    }
}
