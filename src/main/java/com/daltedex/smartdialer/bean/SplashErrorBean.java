package com.daltedex.smartdialer.bean;

/**
 * Posted on the bus when the splash ad shown on returning to the app failed or gave way.
 */
public class SplashErrorBean {
}
