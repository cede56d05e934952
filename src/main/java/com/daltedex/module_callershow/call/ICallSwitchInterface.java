/*
 * Receives the id of the call to bring into the main call view.
 */
package com.daltedex.module_callershow.call;

public interface ICallSwitchInterface {
    void onCallSwitch(String callId);
}
