/*
 * Writes a warning line with the message after a decoded prefix, and prints the stack trace only
 * when an exception is given.
 */
package com.danikula.videocache;

import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

public class ErrorLogger {
    public static void logException(String msg, Exception exception) {
    	Log.w(StringDecoder.decode(""), StringDecoder.decode("") + msg);
        if (exception != null) {
            exception.printStackTrace();
        }
    }
}
