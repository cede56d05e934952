/*
 * Base class for the app's background tasks.
 */
package com.daltedex.smartdialer.utils.debug;

import android.os.AsyncTask;

/**
 * The app's background task; init() loads AsyncTask on the main thread, as old platforms need.
 */
public abstract class TAsyncTask extends AsyncTask<Object, Object, Object> {
    public static void init() {
        try {
            // Class.forName runs AsyncTask's static initialization on the calling thread. Call
            // init on the main thread before any task is used.
            Class.forName(AsyncTask.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
