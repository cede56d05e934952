/*
 * Lets an object be reset for reuse and report whether it is alive.
 */
package com.norveza.danmuku.callback;

/**
 * 重置
 */

public interface Recyclable {

    void reset();

    boolean isAlive();

}
