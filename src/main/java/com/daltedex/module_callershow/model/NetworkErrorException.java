/*
 * Builds its message from code and text, e.g. 5001 and x give "5001: x", while getErrorMsg returns
 * only x; the code is kept only inside the message.
 */
package com.daltedex.module_callershow.model;

/** A request answered with a result code other than success, or a download that failed. */
public class NetworkErrorException extends Exception {
    private final String errorMsg;

    public NetworkErrorException(int errorCode, String errorMsg) {
        super(errorCode + ": " + errorMsg);
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
