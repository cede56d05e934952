/*
 * Routes a preload request by platform level: on Android M and later a VideoPreloader built with
 * the app context downloads it, and on older levels the VideoCacheManager singleton takes the
 * whole request.
 */
package com.bytedance.sdk.openadsdk.core.video.helper;

import android.os.Build;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.video.cache.VideoPreloader;
import com.bytedance.sdk.openadsdk.i.cache.PreloadRequest;
import com.bytedance.sdk.openadsdk.i.cache.VideoCacheManager;

public class VideoDownloadDispatcher {

  public static void dispatchDownload(PreloadRequest request) {
     // The M path passes only the request's url, cacheKey and maxSize to the preloader instead of
     // the request object.
     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         VideoPreloader preloader = new VideoPreloader(AppContextHolder.getContext(),
             request.url, request.cacheKey, request.maxSize);
         preloader.startDownload();
     } else {
         VideoCacheManager.getInstance(). preload(request);
     }
  }
}
