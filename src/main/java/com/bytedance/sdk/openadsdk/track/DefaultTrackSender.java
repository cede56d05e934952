/*
 * Sends tracking URLs over the network with retries, keeping each pending event in an EventStore
 * so it can be resent later. sendTrackUrls wraps each URL in a new TrackEvent that allows five
 * sends and starts a TrackTask for it. sendStoredEvents reads the store on a background task, then
 * starts a TrackTask for each stored event from the main looper. Each TrackTask stores its event
 * on the first attempt, fills macros into the URL and makes a blocking request. On success, or
 * when no sends remain, it deletes the record; otherwise it saves the lowered count.
 */
package com.bytedance.sdk.openadsdk.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.NetResponse;
import com.bytedance.sdk.adnet.image.AdRequest;
import com.bytedance.sdk.adnet.image.RequestFuture;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.config.AdConfigChecker;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.network.AdSlotManager;
import com.bytedance.sdk.openadsdk.utils.AdIdProvider;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils2;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class DefaultTrackSender implements TrackSender {
    private final Context context;

    private final EventStore store;

    public DefaultTrackSender(Context context, EventStore store) {
        this.context = context;
        this.store = store;
    }

    /**
     * Falls back to the application-wide context when the constructor was given null.
     */
    public Context getContext() {
        return context == null ? AppContextHolder.getContext() : context;
    }

    @Override
    public void sendTrackUrls(String sourceUrl, List<String> urls, boolean isOMEvent) {
        if(!AdConfigChecker.isEnabled())
            return;
        if (CollectionUtils2.isNotEmpty(urls)) {
            for (String url : urls) {
                // The random UUID keeps keys distinct even when several URLs share the same
                // millisecond. The store updates and deletes rows by this key.
                String key = UUID.randomUUID().toString() + StringDecoder.decode("")
                        + System.currentTimeMillis();
                // Five sends allowed. doInBackground treats a count of exactly 5 as the first
                // attempt and inserts the event into the store only then.
                TrackEvent trackEvent = new TrackEvent(key, url, isOMEvent, 5);
                new TrackTask(trackEvent, sourceUrl).executeOnExecutor(TaskExecutor.getExecutor());
            }
        }
    }

    @Override
    public void sendStoredEvents(final String sourceUrl) {
        if(!AdConfigChecker.isEnabled())
            return;
        // The store query runs off the main thread. The list is then posted to the main looper,
        // because AsyncTask execution is documented to start from the UI thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<TrackEvent> list = store.queryEvents();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        sendEvents(list, sourceUrl);
                    }
                });
            }
        }, 1);
    }

    /**
     * Each event keeps the resend count read from the store, so its task resumes with the sends it
     * has left rather than starting again at five.
     */
    private void sendEvents(List<TrackEvent> events, String sourceUrl) {
        if (CollectionUtils2.isNotEmpty(events)) {
            for (TrackEvent event : events) {
                new TrackTask(event, sourceUrl).executeOnExecutor(TaskExecutor.getExecutor());
            }
        }
    }

    public static TrackSender getInstance() {
        return TrackSenderHolder.getInstance();
    }

    @Override
    public void release() {
        //Do nothing
    }

    @SuppressLint("StaticFieldLeak")
    private class TrackTask extends AsyncTask<Void, Void, Void> {

        private final TrackEvent event;
        /**
         * Holds the source URL given to the sender, not the tracking URL; it is used only to fill
         * the source macro.
         */
        private final String url;

        private TrackTask(TrackEvent event, String sourceUrl) {
            this.event = event;
            this.url = sourceUrl;
        }

        /**
         * Replaces three kinds of macro, each in two spellings that get the same value. The source
         * and ad-id macros are replaced only when their value is non-empty; otherwise the
         * placeholders stay in the URL. A null or empty URL is returned unchanged.
         */
        private String replaceMacros(String trackUrl) {
            if (!TextUtils.isEmpty(trackUrl)) {
                //替换时间宏
                boolean containTime = trackUrl.contains(StringDecoder.decode(""))
                        || trackUrl.contains(StringDecoder.decode(""));
                if (containTime) {
                    // One timestamp is reused, so both time spellings get the same value.
                    long now = System.currentTimeMillis();
                    trackUrl = trackUrl.replace(StringDecoder.decode(""), String.valueOf(now))
                            .replace(StringDecoder.decode(""), String.valueOf(now));
                }

                //替换事件源宏
                boolean containsSourceMacro = trackUrl.contains(StringDecoder.decode(""))
                        || trackUrl.contains(StringDecoder.decode(""));
                if (containsSourceMacro && !TextUtils.isEmpty(url)) {
                    trackUrl = trackUrl.replace(StringDecoder.decode(""), url)
                            .replace(StringDecoder.decode(""), url);
                }

                //替换广告标识宏
                String adId = AdIdProvider.getAdId();
                boolean containsIdMacro = trackUrl.contains(StringDecoder.decode(""))
                        || trackUrl.contains(StringDecoder.decode(""));
                if (containsIdMacro && !TextUtils.isEmpty(adId)) {
                    trackUrl = trackUrl.replace(StringDecoder.decode(""), adId)
                            .replace(StringDecoder.decode(""), adId);
                }
            }
            return trackUrl;
        }

        /**
         * 只接收以指定前缀开头的URL
         *
         * @param url
         * @return
         */
        boolean isValidUrl(String url) {
            // Null or empty URLs and URLs with any other prefix are rejected. doInBackground then
            // drops the event without touching the store.
            return !TextUtils.isEmpty(url) && (url.startsWith(StringDecoder.decode(""))
                    || url.startsWith(StringDecoder.decode("")));
        }

        /**
         * 用随机数和当前毫秒数替换上报链接中的两个宏
         *
         * @param url : 上报url
         * @return
         */
        String replaceRandomMacros(String url) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    // Random.nextLong can be negative, so the substituted value may carry a minus
                    // sign.
                    Random random = new Random();
                    url = url.replace(StringDecoder.decode(""), String.valueOf(random.nextLong()));
                    url = url.replace(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return url;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if(!AdConfigChecker.isEnabled())
                return null;
            String url = event.getUrl();
            if(!isValidUrl(url))
                return null;
            // A stored event with no sends left is only removed, never sent.
            if(event.getResendCount()==0){
                //如果重发次数为0了，删除数据库上的重发记录，直接返回
                store.deleteEvent(event);
                return null;
            }

            //重发，有一次成功，以后就不用重发了
            while (event.getResendCount() > 0 && !isCancelled()) {
                try {
                    // Inserting before the first network attempt leaves a record that
                    // sendStoredEvents can pick up if this attempt fails or the process ends.
                    if (event.getResendCount() == 5) {
                        //首次发送，先存储到数据库中
                        store.insertEvent(event);
                    }
                    // When there is no connection, control falls through to the final break,
                    // leaving the event stored with its current count for a later
                    // sendStoredEvents.
                    if (NetworkUtil2.isConnected(getContext())) {//判断网络是否连接
                        String url2send = replaceMacros(event.getUrl());
                        if(event.isOMEvent()){
                            // Events flagged as OM also get the random and timestamp macros,
                            // filled after the common macros.
                            url2send = replaceRandomMacros(url2send);
                        }

                        RequestFuture<String> future = RequestFuture.newFuture();
                        // Passed to the retry policy of the request built just below.
                        int timeout = 10000;
                        new AdRequest(0, url2send, future)
                                .setRetryPolicy(AdSlotManager.getDefault().getRetryPolicy(timeout))
                                .build(AdSlotManager.with(getContext()).getRequestQueue());
                        NetResponse<String> result = null;
                        try {
                            // Blocks until the request completes. Any throwable leaves result
                            // null, which is handled as a failed send.
                            result = future.get();
                        } catch (Throwable e) {
                            //ignore exception
                        }
                        if (result != null && result.isSuccess()) {
                            //删除上报记录
                            store.deleteEvent(event);
                            //发送成功
                            if (Logger2.isDebug()) {
                                Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + event.getUrl());
                            }
                            break;
                        } else {
                            if (Logger2.isDebug()) {
                                Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + event.getUrl());
                            }

                            //记录当前的重发次数
                            event.setResendCount(event.getResendCount() - 1);
                            if (event.getResendCount() == 0) {
                                store.deleteEvent(event);
                                if (Logger2.isDebug()) {
                                    Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + event.getUrl());
                                }
                                break;
                            } else {
                                store.updateEvent(event);
                                // Retries at once with no delay between attempts.
                                continue;
                            }
                        }

                    }
                } catch (Throwable e) {
                    //ignore exception
                    continue;
                }
                //无网络时不再重试
                break;
            }
            return null;
        }
    }
}
