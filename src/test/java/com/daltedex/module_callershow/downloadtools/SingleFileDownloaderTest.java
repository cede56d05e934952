/*
 * Checks that SingleFileDownloader saves a file whole and reports the result on a main-looper
 * handler, by serving a file from a local HTTP server. The await helper starts one download, waits
 * for the first message, and returns a copy of it. A path the server does not serve must end in a
 * network error.
 */
package com.daltedex.module_callershow.downloadtools;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SingleFileDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each message is copied with Message.obtain because Android recycles a message once
     * handleMessage returns.
     */
    private static Message await(File file, String url, LinkedBlockingQueue<Message> results) throws Exception {
        // 1001 is the request id, and it comes back in arg1 of the result.
        new SingleFileDownloader(url, file, 1001, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        }).download();
        // Polls up to 400 rounds of 50 ms, about 20 seconds, idling the main looper so the handler
        // can run.
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null if no message came within the extra second.
        return results.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void theFileComesDownWhole_andAMissingOneIsANetworkError() throws Exception {
        // Port 0 makes the system pick a free port, which is then read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.json", exchange -> {
            byte[] body = "{\"version\":3}".getBytes();
            // The declared length matches the body exactly, so the client can read it through to
            // the end.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            File file = new File(folder.getRoot(), "config.json");
            Message ok = await(file, base + "/config.json", new LinkedBlockingQueue<>());
            assertEquals(SingleFileDownloader.RESULT_OK, ok.what);
            assertEquals(1001, ok.arg1);
            // The saved file must match the served body byte for byte.
            assertEquals("{\"version\":3}", new String(Files.readAllBytes(file.toPath())));

            // No context serves /gone.zip, so the server answers 404, which the downloader must
            // report as a network error.
            Message missing = await(new File(folder.getRoot(), "gone.zip"), base + "/gone.zip", new LinkedBlockingQueue<>());
            assertEquals(SingleFileDownloader.RESULT_NET_ERROR, missing.what);
        } finally {
            // Stopped in finally so the port is released even when a check fails.
            server.stop(0);
        }
    }
}
