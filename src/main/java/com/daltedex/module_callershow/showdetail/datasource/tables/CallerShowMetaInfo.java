/*
 * One stored caller show, keyed by showId; catId equal to SourceManagerFactory.CAT_ID_SELF marks a
 * show made on the phone.
 */
package com.daltedex.module_callershow.showdetail.datasource.tables;

/**
 * A caller show kept on the phone (one row per show id); CallerShowMetaInfo_Table maps it.
 */
public class CallerShowMetaInfo {
    public int showId;
    public String title;
    public String url;
    public String audioUrl;
    public String imgUrl;
    public int isLike;
    public int likeCount;
    public int shareCount;
    public int catId;
    public int isDefault;
    public String source;
}
