/*
 * Defines the video cache handler for the detail pager. It downloads a show's file, resolves its
 * local path, tracks the current list and caches by position.
 */
package com.daltedex.module_callershow.showdetail.handler;

import com.daltedex.module_callershow.model.ShowItem;

import java.util.List;

/**
 * Caches the videos of the detail pager ahead of the page shown, through the local video-cache proxy.
 */
public interface ITugHandler {
    void downloadFile(ShowItem model);

    String getLocalFilePath(ShowItem videoModel);

    void updateCurrentTweetList(List<ShowItem> tweetModelList);

    void cacheRecommendUrlForPosition(int position);

    void close();
}
