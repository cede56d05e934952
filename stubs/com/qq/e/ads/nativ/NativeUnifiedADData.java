// Stand-in for Tencent GDT's (ad SDK, not served) native ad type; no ad is ever served here.
package com.qq.e.ads.nativ;

import java.util.List;

public interface NativeUnifiedADData {
    int getAdPatternType();

    boolean isAppAd();

    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    String getIconUrl();
}
