/*
 * Implements LogSink by sending every message, with or without a throwable, to Android logcat at
 * verbose priority under one fixed tag.
 */
package com.xiaomi.log;

import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * 直接输出到logcat
 */
public class LogcatSink implements LogSink {
    private String tag = StringDecoder.decode("");

    @Override
    public void write(String message) {
        Log.v(tag, message);
    }


    @Override
    public void write(String message, Throwable th) {
        Log.v(tag, message, th);
    }
}
