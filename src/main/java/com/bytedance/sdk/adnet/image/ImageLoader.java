/*
 * Loads bitmaps by URL with a memory cache, merging requests that share a cache key and batching
 * their callbacks. get moves the work onto a thread pool, where doRequest reports onStart, answers
 * at once from the cache, joins a request already held in inFlight or batched, or queues a new
 * ImageRequest and records it in inFlight. Network callbacks go back to the pool, store the
 * bitmap, and move the PendingRequest from inFlight to batched. Fifty milliseconds later a
 * main-thread runnable delivers the result to every container collected by then and removes the
 * batch.
 */
package com.bytedance.sdk.adnet.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.core.NetResponse;
import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.RequestQueue;
import com.bytedance.sdk.adnet.err.VAdError;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private final RequestQueue requestQueue;

    private final ImageCache imageCache;

    /**
     * Lookups and response handling run on this pool, so neither runs on the main thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Delay between a result arriving and its delivery, during which new callers for the same key
     * join the batch.
     */
    private int batchDelayMs = 50;

    /**
     * Requests sent to the network and not yet answered, keyed by cache key.
     */
    private final Map<String, PendingRequest> inFlight = Collections.synchronizedMap(new HashMap<String, PendingRequest>());

    /**
     * Answered requests waiting for their delayed delivery, keyed by cache key.
     */
    private final Map<String, PendingRequest> batched = Collections.synchronizedMap(new HashMap<String, PendingRequest>());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        this.requestQueue = queue;
        // A null cache is replaced by an in-memory one.
        this.imageCache = imageCache != null ? imageCache : new MemoryImageCache();
    }

    public interface ImageListener extends NetResponse.ResponseListener<Bitmap> {
        void onStart();
        /**
         * isImmediate is true for a cache hit and false for a result delivered from a batch.
         */
        void onResponse(ImageContainer response, boolean isImmediate);
        void onFinish();
    }

    /**
     * Zero width and height, passed on to the request and the cache key.
     */
    public void get(String requestUrl, final ImageListener imageListener) {
        get(requestUrl, imageListener, 0, 0);
    }


    public void get(final String requestUrl, final ImageListener imageListener, final int maxWidth, final int maxHeight) {
        get(requestUrl, imageListener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Returns at once; all work happens on the executor and every callback arrives on the main
     * thread.
     */
    public void get(final String requestUrl, final ImageListener imageListener, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doRequest(requestUrl, imageListener, maxWidth, maxHeight, scaleType);
            }
        });
    }

    private void doRequest(final String requestUrl, final ImageListener imageListener, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType) {

        // onStart is posted first, so it reaches the main thread before any result posted later by
        // this call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                imageListener.onStart();
            }
        });

        // The key covers size and scale type, so one URL at two sizes is cached and fetched
        // separately.
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);

        Bitmap cachedBitmap = imageCache.get(cacheKey);
        if (cachedBitmap != null) {
            // A cache hit gets a container with no listener and finishes here without touching
            // inFlight or batched.
            final ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    imageListener.onResponse(container, true);
                    imageListener.onFinish();
                }
            });
            return;
        }

        final ImageContainer container = new ImageContainer(null, requestUrl, cacheKey, imageListener);

        // 检查同一URL的ImageRequest是否正在请求执行，若是则添加监听，跳出
        PendingRequest request = inFlight.get(cacheKey);
        if (request == null) {
            request = batched.get(cacheKey);
        }
        if (request != null) {
            request.addListener(container);
            return;
        }

        // 创建ImageRequest
        Request<Bitmap> newRequest = makeRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);

        // 加入RequestQueue等待执行
        requestQueue.add(newRequest);

        // 保存正在请求执行的ImageRequest
        inFlight.put(cacheKey, new PendingRequest(newRequest, container));
    }

    /**
     * Both callbacks move to the executor before touching the cache and maps; the bitmap is
     * requested in ARGB_4444.
     */
    protected Request<Bitmap> makeRequest(final String requestUrl, final int maxWidth, final int maxHeight,
                                          final ImageView.ScaleType scaleType, final String cacheKey) {
        return new ImageRequest(requestUrl, new NetResponse.ResponseListener<Bitmap>() {
            @Override
            public void onResponse(final NetResponse<Bitmap> response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.this.onResponse(cacheKey, response);
                    }
                });
            }

            @Override
            public void onError(final NetResponse<Bitmap> response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.this.onError(cacheKey, response);
                    }
                });
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.ARGB_4444);
    }


    /**
     * The bitmap is cached before delivery, so a get arriving during the delay can also find it in
     * the cache.
     */
    protected void onResponse(String cacheKey, NetResponse<Bitmap> response) {
        // 保存图片缓存
        imageCache.put(cacheKey, response.result);

        // Removing from inFlight moves the request to batched inside deliverBatch.
        PendingRequest request = inFlight.remove(cacheKey); // 已经执行过了
        if (request != null) {
            request.bitmap = response.result;
            request.setResponse(response);
            deliverBatch(cacheKey, request);
        }
    }

    protected void onError(String cacheKey, NetResponse<Bitmap> response) {
        PendingRequest request = inFlight.remove(cacheKey); // 已经执行过了
        if (request != null) {
            request.setError(response.error);
            request.setResponse(response);
            deliverBatch(cacheKey, request);
        }
    }


    /**
     * Delivery runs once per result after batchDelayMs, reading the batch from the map at run time
     * so containers added in the meantime are included.
     */
    private void deliverBatch(final String cacheKey, PendingRequest pendingRequest) {
        batched.put(cacheKey, pendingRequest);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PendingRequest request = batched.get(cacheKey);
                if (request != null) {
                    for (ImageContainer container : request.listeners) {
                        // Containers without a listener are skipped.
                        if (container.listener == null) continue;

                        // Success or failure is decided by the stored error, and every listener
                        // gets onFinish after either.
                        if (request.getError() == null) {
                            container.bitmap = request.bitmap;
                            container.listener.onResponse(container, false);
                        } else {
                            container.listener.onError(request.getResponse());
                        }
                        container.listener.onFinish();
                    }
                }
                // Removal after delivery means the next get for this key starts a new request or
                // hits the cache.
                batched.remove(cacheKey);
            }
        };

        mainHandler.postDelayed(runnable, batchDelayMs);
    }

    /**
     * A non-empty key from the ImageCache wins; otherwise one is built from fixed separators,
     * width, height, the scale type's ordinal and the URL.
     */
    private String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        String cacheKey = imageCache.createCacheKey(url, maxWidth, maxHeight, scaleType);
        if (!TextUtils.isEmpty(cacheKey)) {
            return cacheKey;
        }
        return new StringBuilder(url.length() + 12)
                .append(StringDecoder.decode("")).append(maxWidth)
                .append(StringDecoder.decode("")).append(maxHeight)
                .append(StringDecoder.decode("")).append(scaleType.ordinal())
                .append(url).toString();
    }

    /**
     * Result holder handed to listeners; its bitmap is set on a cache hit or filled in at batch
     * delivery.
     */
    public class ImageContainer {

        /**
         * 当前获取到的图片
         */
        private Bitmap bitmap;

        private final String url;

        private final String cacheKey;

        private final ImageListener listener;

        public ImageContainer(Bitmap bitmap, String url, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.url = url;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * 图片缓存接口
     */
    public interface ImageCache {
        /**
         * Returns the cached bitmap, or null on a miss.
         */
        Bitmap get(String key);
        void put(String key, Bitmap bitmap);
        /**
         * May return null or empty, in which case ImageLoader builds its own key.
         */
        String createCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType);
    }


    /**
     * One network request shared by every container waiting on the same cache key.
     */
    private static class PendingRequest {
        /**
         * Kept so failing listeners receive the full response in onError.
         */
        private NetResponse<Bitmap> response;
        private Bitmap bitmap;
        /**
         * Non-null marks the request as failed when the batch is delivered.
         */
        private VAdError error;

        // 同一url下保存多个监听，结果成功时，每个监听都会回调返回图片，否则认为异常返回
        private final List<ImageContainer> listeners = Collections.synchronizedList(new ArrayList<ImageContainer>());
        private final Request<?> request;

        public PendingRequest(Request<?> request, ImageContainer container) {
            this.request = request;
            listeners.add(container);
        }

        public void setError(VAdError error) {
            this.error = error;
        }

        public VAdError getError() {
            return error;
        }

        public NetResponse<Bitmap> getResponse() {
            return response;
        }

        public void setResponse(NetResponse<Bitmap> response) {
            this.response = response;
        }

        public void addListener(ImageContainer container) {
            listeners.add(container);
        }


    }

}
