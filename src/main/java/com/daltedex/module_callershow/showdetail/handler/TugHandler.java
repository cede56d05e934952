/*
 * Prefetches show videos through a shared HttpProxyCacheServer and gives players a proxy URL.
 * updateCurrentTweetList appends items and rebuilds a queue of URLs still to prefetch, taken from
 * type-0 items only. cacheRecommendUrlForPosition preloads a position and the next two, and
 * removes each URL from the queue once started, so it is preloaded at most once per rebuild.
 * getLocalFilePath cancels a pending preload and returns the proxy URL, or the raw URL on failure.
 * Construction empties the prefetch directory.
 */
package com.daltedex.module_callershow.showdetail.handler;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.FileUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.CacheListener;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class TugHandler implements ITugHandler {

    public static final String TAG = StringDecoder.decode("");
    private static final String PREFETCH_DIRECTORY = StringDecoder.decode("");
    private static final String FILE_HIDE = StringDecoder.decode("");

    /**
     * Every item received since construction or the last close, indexed by feed position.
     */
    private List<ShowItem> mTweetModelList = new ArrayList<>();
    /**
     * URLs not yet handed to a preload.
     */
    private ArrayDeque<String> mCacheQueue = new ArrayDeque<>();

    private static volatile ITugHandler sTugHandler;

    public static ITugHandler getInstance() {
        if (sTugHandler == null) {
            synchronized (TugHandler.class) {
                if (sTugHandler == null) {
                    sTugHandler = new TugHandler();
                }
            }
        }

        return sTugHandler;
    }

    private TugHandler() {
        clearDownFile();
        init();
    }

    private void init() {
    }

    private void clearDownFile() {
        File filePath = ExternalStorage.getDirectory(PREFETCH_DIRECTORY);
        // A missing directory is passed on as a null path.
        FileUtils.deleteFilesInDir(filePath == null ? null : filePath.getPath());
    }


    @Override
    public void downloadFile(ShowItem model) {
        // Items with zero duration are never preloaded, because their duration is passed to the
        // proxy.
        if (model.getDuration() == 0) {
            return;
        }
        HttpProxyCacheServer proxy = ProxyCacheServerProvider.getProxy(CallerEntry.getAppContext());
        proxy.preload(StringDecoder.decode(""), model.getVideoUrl(), model.getDuration(), 5, new CacheListener() {
            @Override
            public void onCacheAvailable(String url, File file, String mime, int percentsAvailable, boolean completed) {
                // The listener only logs progress and does nothing with the cached file.
                TLog.i(StringDecoder.decode(""), StringDecoder.decode(""),
                        file.getAbsolutePath());
            }
        });
    }

    @Override
    public synchronized String getLocalFilePath(ShowItem videoModel) {
        TLog.i(TAG, StringDecoder.decode(""), videoModel);
        // Items with zero duration play from their original URL and bypass the proxy.
        if (videoModel.getDuration() == 0) {
            return videoModel.getVideoUrl();
        }
        HttpProxyCacheServer proxy;
        String localPath = videoModel.getVideoUrl();
        try {
            proxy = ProxyCacheServerProvider.getProxy(CallerEntry.getAppContext());
            // Stops any preload of this URL before the player requests it through the proxy.
            proxy.cancelPreload(StringDecoder.decode(""), videoModel.getVideoUrl());
            localPath = proxy.getProxyUrl(videoModel.getVideoUrl());
            TLog.i(TAG, StringDecoder.decode(""), localPath);
        } catch (Exception e) {
            // After a failure, close empties the list and the queue, so later position calls
            // prefetch nothing until the next update.
            close();
            TLog.e(TAG, StringDecoder.decode(""), e.getMessage());
            localPath = videoModel.getVideoUrl();
        }

        return localPath;
    }

    @Override
    public void updateCurrentTweetList(List<ShowItem> tweetModelList) {
        if (tweetModelList == null || tweetModelList.size() == 0) return;
        // The queue holds only the new batch, and unstarted URLs from earlier batches drop out
        // even though their items stay in the list.
        mCacheQueue.clear();
        mCacheQueue.addAll(getPreCacheUrls(tweetModelList));

        mTweetModelList.addAll(tweetModelList);
        // Sizes match only when the list was empty before this batch. In that case positions 0 to
        // 2 are prefetched here, and later batches rely on the caller.
        if (mTweetModelList.size() == tweetModelList.size()) {
            cacheRecommendUrlForPosition(0);
        }
    }

    @Override
    public void cacheRecommendUrlForPosition(int position) {
        // Position 4 covers 4, 5 and 6, and out-of-range positions are skipped.
        doCacheURLForPosition(position);
        doCacheURLForPosition(position + 1);
        doCacheURLForPosition(position + 2);
    }

    @Override
    public void close() {
        mCacheQueue.clear();
        mTweetModelList.clear();
        ProxyCacheServerProvider.close();
    }

    private void doCacheURLForPosition(int position) {
        if (position >= mTweetModelList.size()) return;
        if (position < 0) return;
        ShowItem recommendModel = mTweetModelList.get(position);
        String url = recommendModel.getVideoUrl();

        // A URL not in the queue, whether already started or from a non-type-0 item, is only
        // logged. A URL that is found is removed even when downloadFile returns early for zero
        // duration.
        if (mCacheQueue.contains(url)) {
            downloadFile(recommendModel);
            mCacheQueue.remove(url);
        } else {
            TLog.w(TAG, StringDecoder.decode(""), position);
        }
    }

    private List<String> getPreCacheUrls(List<ShowItem> recommendModelList) {
        List<String> urls = new ArrayList<>();
        for (ShowItem item : recommendModelList) {
            // Only type 0 items are queued for prefetch.
            if (item.getType() == 0) {
                urls.add(item.getVideoUrl());
            }
        }
        TLog.i(TAG, StringDecoder.decode(""), urls.size());
        return urls;
    }

}
