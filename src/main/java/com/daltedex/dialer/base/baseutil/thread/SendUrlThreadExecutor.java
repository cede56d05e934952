/*
 * Submits one NETWORK task per url. Each task opens a connection, waits for the status code and
 * disconnects without reading the body.
 */
package com.daltedex.dialer.base.baseutil.thread;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends monitor urls (ad show and click reports) in the background, one GET each; a failed report
 * is dropped.
 */
public class SendUrlThreadExecutor {
    public static void sendUrl(final List<String> urls, final boolean followRedirects) {
        // A null list sends nothing; an empty one submits no task.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // With followRedirects false, a redirect's status is taken as the answer
                        // and its target is never requested.
                        connection.setInstanceFollowRedirects(followRedirects);
                        // Reading the status code is what sends the request.
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (IOException e) {
                        // the report is lost
                    }
                }
            }, BackgroundExecutor.ThreadType.NETWORK);
        }
    }
}
