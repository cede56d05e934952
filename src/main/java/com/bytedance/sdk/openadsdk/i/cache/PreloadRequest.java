package com.bytedance.sdk.openadsdk.i.cache;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;

/**
 * Parameters of a preload: <br>
 *
 * maxSize: maximum number of bytes to buffer. <br>
 *
 * url: the url address to preload. <br>
 *
 * cacheKey: optional key that is used in place of the url to name the cached file.
 */
public class PreloadRequest implements Serializable {

    /**
     * bytes Maximum buffer size
     */
    public int maxSize = 200 * 1024;

    /**
     * Preload address
     */
    public String url;

    public String cacheKey;


    /**
     * 设置预加载url
     *
     * @param url preload url
     */
    public PreloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Set the maximum cache size; values that are not positive are ignored
     *
     * @param size maximum allowed size
     */
    public PreloadRequest setMaxSize(int size) {
        if (size > 0) {
            this.maxSize = size;
        }
        return this;
    }

    public PreloadRequest setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + url +
                StringDecoder.decode("") + maxSize +
                StringDecoder.decode("") + cacheKey + "";
    }
}
