// Stand-in for Tencent GDT's (ad SDK, not served) native ad event listener.
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
