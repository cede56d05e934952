package com.daltedex.ads.platform;

/**
 * The ads a platform runs inside a web page; no platform here has one.
 */
public interface HybridManager {
}
