// Stand-in for ShareSDK (share and sign-in SDK, not served): hands out the platforms the app names.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static Platform getPlatform(Context context, String name) {
        return SinaWeibo.NAME.equals(name) ? new SinaWeibo() : null;
    }
}
