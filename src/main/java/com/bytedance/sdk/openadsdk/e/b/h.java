/*
 * Handles a JS bridge call that reads an image URL and a wallpaper type from its parameters, loads
 * the image as a Bitmap, shrinks it, and hands it with cached ad data to ak.a. Missing params, a
 * failed image load or a missing cached ad each write code 1 and a message into the result and
 * return at once. After the params check any Throwable is swallowed, so the caller gets the result
 * as it stood, which is empty on the normal path.
 */
package com.bytedance.sdk.openadsdk.e.b;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.p;
import com.bytedance.sdk.openadsdk.jsbridge.base.e;
import com.bytedance.sdk.openadsdk.jsbridge.base.f;
import com.bytedance.sdk.openadsdk.jsbridge.base.q;
import com.bytedance.sdk.openadsdk.utils.ak;
import com.bytedance.sdk.openadsdk.utils.k;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class h extends e<JSONObject, JSONObject> {

    /**
     * Registers a single new instance on the bridge under the decoded method name.
     */
    public static void a(q jsBridge) {
        jsBridge.a(StringDecoder.decode(""), new h());
    }

    @Nullable
    @Override
    public JSONObject a(@NonNull JSONObject params, @NonNull f context) throws Exception {
        // The bridge context is ignored; only params drive the work.
        return a(params);
    }

    private JSONObject a(JSONObject params) {
        u.b(StringDecoder.decode(""), StringDecoder.decode(""));

        JSONObject result = new JSONObject();
        if (params == null) {
            a(result, 1, StringDecoder.decode(""));
            return result;
        }

        try {
            String imageUrl = params.optString(StringDecoder.decode(""));
            String wallPaperType = params.optString(StringDecoder.decode(""));

            // 获取图片
            Bitmap image = com.bytedance.sdk.openadsdk.utils.f.a(imageUrl);
            // A failed load returns before the ad cache is read.
            if (image == null) {
                a(result, 1, StringDecoder.decode(""));
                return result;
            }

            l adInfo = c();
            if (adInfo == null) {
                a(result, 1, StringDecoder.decode(""));
                return result;
            }

            // Integer division: a 1080x1920 image becomes 180x320 before it is passed on.
            image = com.bytedance.sdk.openadsdk.utils.f.a(image, image.getWidth() / 6, image.getHeight() / 6);
            // b maps the type string to 2 or 3, or to 0 for an empty or unknown type.
            ak.a(p.a(), adInfo, StringDecoder.decode(""), StringDecoder.decode(""), image, true, b(wallPaperType));
        } catch (Throwable ignored) {
            // 出错时直接返回当前结果
        }

        return result;
    }

    /**
     * Does nothing for a null result; if a put throws, the message is only logged.
     */
    private void a(JSONObject result, int code, String errMsg) {
        if (result == null) {
            return;
        }

        try {
            result.put(StringDecoder.decode(""), code);
            result.put(StringDecoder.decode(""), errMsg);
        } catch (Exception e) {
            u.b(StringDecoder.decode(""), errMsg);
        }
    }

    /**
     * 读取缓存的广告数据
     * @return adInfo，没有或解析失败时为 null
     */
    private l c() {
        String adInfoString = k.e();
        // A null or empty cache returns null without attempting a parse.
        if (TextUtils.isEmpty(adInfoString)) {
            return null;
        }

        l adInfo = null;
        try {
            adInfo = c_2.a(new JSONObject(adInfoString));
        } catch (Throwable e) {
            u.f(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        return adInfo;
    }

    /**
     * 类型字符串转换为对应的 int
     * @param wallPaperType 类型字符串
     * @return 对应的 int，未知类型为 0
     */
    private int b(String wallPaperType) {
        if (TextUtils.isEmpty(wallPaperType)) {
            return 0;
        }
        if (StringDecoder.decode("").equals(wallPaperType)) {
            return 2;
        }
        if (StringDecoder.decode("").equals(wallPaperType)) {
            return 3;
        }
        return 0;
    }
}
