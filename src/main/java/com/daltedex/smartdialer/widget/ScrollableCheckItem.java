/*
 * One flag shared across threads; volatile makes a write on one thread visible to readers on
 * others.
 */
package com.daltedex.smartdialer.widget;

/**
 * Set once the first screen of the app has been drawn (the start-up check waits for it).
 */
public class ScrollableCheckItem {
    public static volatile boolean sDrawn;
}
