/*
 * Two data-less callbacks that a caller implements to hear that the bound ad was shown and that it
 * was tapped.
 */
package com.daltedex.ads.platform.impl.gdt;

/**
 * Exposure and click of a native ad bound to its container.
 */
public interface GdtUnifiedListener {
    void onAdExposed();

    void onAdClicked();
}
