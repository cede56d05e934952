// Stand-in for Tencent GDT's (ad SDK, not served) native ad type; no ad is ever served here.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    int getAdPatternType();

    boolean isAppAd();

    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    String getIconUrl();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);
}
