/*
 * Lets a call view ask its screen to recheck whether it should close.
 */
package com.daltedex.module_callershow.call;

public interface ICallViewInterface {
    void checkToFinish();
}
