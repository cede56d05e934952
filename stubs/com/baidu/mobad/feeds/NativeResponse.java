// Stand-in for Baidu's ad SDK (not served) native ad type; no ad is ever served here.
package com.baidu.mobad.feeds;

public interface NativeResponse {
    String getBaiduLogoUrl();
}
