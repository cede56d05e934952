/*
 * Shared constants for ad handling: integer ids for ad platforms, string keys for ad types, and
 * integer codes for resource formats.
 */
package com.daltedex.metis;

import com.hunting.matrix_callershow.StringDecoder;

public interface AdConst {
    /**
     * 广告平台
     */
    int PLATFORM_ID_DAVINCI = 1;
    int PLATFORM_ID_BAIDU = 100;
    int PLATFORM_ID_TENCENT = 101;
    int PLATFORM_ID_TOUTIAO = 107;
    int PLATFORM_ID_NAGA = 118;
    /**
     * 广告类型
     * */
    String NATIVE = StringDecoder.decode("");
    String REWARD = StringDecoder.decode("");
    String FULLSCREEN = StringDecoder.decode("");
    String DRAW = StringDecoder.decode("");
    String EXPRESS = StringDecoder.decode("");
    String SPLASH = StringDecoder.decode("");
    String BANNER = StringDecoder.decode("");
    String INTERSTITIAL = StringDecoder.decode("");
    String UNIFIED = StringDecoder.decode("");
    /**
     * 资源格式
     * */
    int TYPE_IMAGE = 0;
    int TYPE_VIDEO = 1;
}
