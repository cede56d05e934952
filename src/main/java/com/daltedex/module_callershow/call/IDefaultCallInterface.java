/*
 * Receives a call's new state as an int through onCallStateChaned.
 */
package com.daltedex.module_callershow.call;

public interface IDefaultCallInterface {
    void onCallStateChaned(int state);
}
