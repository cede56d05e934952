/*
 * Cells default to TYPE_IMAGE with status 0, and only setAliImageUrl changes the status.
 */
package com.daltedex.lottery.screenshot;

/**
 * One cell of the feedback form's picture grid: a picture (type 1) or the add button (type 2).
 * A picture's status turns 2 once it is uploaded.
 */
public class MediaItem {
    public static final int TYPE_IMAGE = 1;
    public static final int STATUS_UPLOADED = 2;
    /**
     * The add cell must set another type, since the adapter treats everything but TYPE_IMAGE as
     * the add button.
     */
    public int type = TYPE_IMAGE;
    public int status;
    private String imageUrl;
    private String imageName;
    /**
     * Set only through setAliImageUrl, which also sets status.
     */
    private String aliImageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The accessor names use a lower-case i, and callers use them as spelled.
     */
    public String getimageName() {
        return imageName;
    }

    public void setimageName(String imageName) {
        this.imageName = imageName;
    }

    public String getAliImageUrl() {
        return aliImageUrl;
    }

    /** The uploaded copy's address; having one marks the picture uploaded. */
    public void setAliImageUrl(String aliImageUrl) {
        this.aliImageUrl = aliImageUrl;
        status = STATUS_UPLOADED;
    }
}
