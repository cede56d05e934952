/*
 * A single-method callback that takes an int result code.
 */
package com.daltedex.lamech.hmswrap.agent.common;

/** Hears the result code of an HMS agent call. */
public interface ICallbackCode {
    void onResult(int rst);
}
