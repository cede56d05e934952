/*
 * An immutable bus event that carries the index of the page the pager moved to.
 */
package com.daltedex.smartdialer.rxbus;

/**
 * Posted when the main screen's pager turns to another page.
 */
public class TPDTabPageChangeEvent {
    private final int mPosition;

    public TPDTabPageChangeEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
