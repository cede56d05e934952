/*
 * Gson-mapped, Serializable record of one show: ids, title, media URLs, like and share counts and
 * gravity-ball data come from JSON keys, while type and duration are plain fields set in code.
 * Equality and hashing use only the show id and category id, so copies with different counts or
 * URLs still match in sets and maps.
 */
package com.daltedex.module_callershow.model;

import com.daltedex.module_callershow.net.models.GravityBallModel;
import com.google.gson.annotations.SerializedName;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowItem implements Serializable{
    /**
     * Type codes for setType; they are plain ints, so nothing checks that a stored value is one of
     * these six.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DRAW_AD = 1;
    public static final int TYPE_GRAVITY = 2;
    public static final int TYPE_PANORAMA = 3;
    public static final int TYPE_TRANSPARENT = 4;
    public static final int TYPE_MUTLI_IMAGE_AD = 5;

    @SerializedName("gravity_ball_info")
    public ArrayList<GravityBallModel> balls;


    private int mType = TYPE_NORMAL;

    public void setBalls(ArrayList<GravityBallModel> balls) {
        this.balls = balls;
    }

    public ArrayList<GravityBallModel> getBalls() {
        return balls;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    @SerializedName("source")
    private String mSource;

    @SerializedName("show_id")
    private int mShowId;

    public int getShowId() {
        return mShowId;
    }

    public void setShowId(int showId) {
        this.mShowId = showId;
    }

    @SerializedName("title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @SerializedName("url_img")
    private String mCoverUrl;

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }

    @SerializedName("url_audio")
    private String mAudioUrl;

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    @SerializedName("url")
    private String mVideoUrl;

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }

    @SerializedName("like_count")
    private int mLikeCount;

    public int getLikeCount() {
        return mLikeCount;
    }

    @SerializedName("share_count")
    private int mShareCount;

    public int getShareCount() {
        return mShareCount;
    }

    public void setShareCount(int count) {
        mShareCount = count;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    /**
     * Filled from the JSON key "like" as an int, not a boolean; no particular values are
     * interpreted in this class.
     */
    @SerializedName("like")
    private int mHasLiked;

    public int getHasLiked() {
        return mHasLiked;
    }

    public void setHasLiked(int hasLiked) {
        this.mHasLiked = hasLiked;
    }

    @SerializedName("cat_id")
    private int mCatId;

    public int getCatId() {
        return mCatId;
    }

    public void setCatId(int catId) {
        this.mCatId = catId;
    }

    private long mDuration;
    public long getDuration() { return mDuration;}
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Two items are equal when both show id and category id match; title, URLs, counts, type and
     * duration are ignored, and the getClass check means a subclass instance never equals a plain
     * ShowItem.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (null == object || getClass() != object.getClass()) {
            return false;
        }
        ShowItem showItem = (ShowItem) object;
        if (mShowId != showItem.mShowId) {
            return false;
        }
        if (mCatId != showItem.mCatId) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same two ids as equals, so equal items hash alike; for example show id 5 and
     * category id 2 give 31 * 5 + 2 = 157. Changing either id after adding the item to a hash set
     * or map leaves it filed under its old hash.
     */
    public int hashCode() {
        int result = mShowId;
        result = 31 * result + mCatId;
        return result;
    }

    /**
     * Joins the id, title, URLs, like count, liked value, duration and category id with decoded
     * strings between them; share count, source, type and balls do not appear.
     */
    public String toString() {
        return StringDecoder.decode("")
                + mShowId + StringDecoder.decode("") + mTitle
                + StringDecoder.decode("") + mCoverUrl + StringDecoder.decode("") + mAudioUrl
                + StringDecoder.decode("") + mVideoUrl + StringDecoder.decode("") + mLikeCount
                + StringDecoder.decode("") + mHasLiked + StringDecoder.decode("")
                + mDuration + StringDecoder.decode("") + mCatId;
    }
}
