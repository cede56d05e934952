/*
 * Runs a loopback HTTP server that records each request as its path, its Cookie header and its
 * body. Two clients are checked against that server. Usage records must be uploaded with the auth
 * token and must leave the pending list once sent. Diversion values must be filled from the
 * server's JSON after a token update. Both tests poll with short sleeps under time limits, because
 * the uploads finish on other threads.
 */
package com.daltedex.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.eden.EdenActive;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UsageAndEzalterTest {
    /**
     * Holds at most four recorded requests; add throws IllegalStateException inside the server's
     * handler once four are waiting.
     */
    private final BlockingQueue<String> mRequests = new ArrayBlockingQueue<>(4);

    private HttpServer startServer(final String answer) throws Exception {
        // Port 0 lets the system choose a free port, and the tests read it back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // One line per request, such as "/statistic/usage auth_token=t1 [{...". A missing
            // Cookie header is joined in as "null", and an empty body leaves the line ending in a
            // space.
            mRequests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Cookie") + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            // The length is counted in chars, but the bytes are written in the default charset, so
            // the answers must be plain ASCII for the two to agree.
            exchange.sendResponseHeaders(200, answer.length());
            OutputStream out = exchange.getResponseBody();
            out.write(answer.getBytes());
            out.close();
        });
        server.start();
        return server;
    }

    @Test
    public void usageAndEdenUploadsGoToTheAppsServerAndUploadedRecordsAreCleared() throws Exception {
        final HttpServer server = startServer("ok");
        try {
            // the app's setting of its server, as the runner sets it for the stand-in
            String address = server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            PrefUtil.setKey("app_server_address", address);
            PrefEssentialUtil.setKey("account_auth_token", "t1");
            UserPrivacyManager.getInstance().accept();
            // The Eden assist must read back the same host:port from the preference before any
            // record is made.
            assertEquals(address, EdenActive.sAssist.getServerAddress());

            UsageRecorder.record("usage_main", "path_a", Collections.<String, Object>singletonMap("k", "v"));
            UsageRecorder.send(true);
            // Other uploads may reach the server first, so the loop skips requests until one
            // carries path_a. Each poll waits up to 5 s. If nothing matches, request ends up null
            // and the next line fails.
            String request = mRequests.poll(5, TimeUnit.SECONDS);
            while (request != null && !request.contains("\"path\":\"path_a\"")) {
                request = mRequests.poll(5, TimeUnit.SECONDS);
            }
            // Expects the token as the Cookie and a JSON array as the body.
            assertTrue(request, request.startsWith("/statistic/usage auth_token=t1 [{"));
            // Checks up to 500 times, 20 ms apart (about 10 s), for the uploaded record to leave
            // the pending list.
            for (int i = 0; i < 500 && UsageRecorder.pendingRecords().toString().contains("path_a"); i++) {
                Thread.sleep(20);
            }
            assertFalse(UsageRecorder.pendingRecords().toString().contains("path_a"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void diversionValuesComeFromTheServerAfterATokenUpdate() throws Exception {
        // Every request gets this same JSON, so any fetch should set DIV_A's p to "1".
        HttpServer server = startServer("{\"DIV_A\":{\"p\":\"1\"}}");
        try {
            Context app = RuntimeEnvironment.getApplication();
            EzalterClient client = EzalterClient.getInstance();
            // Unlike the bare host:port preference in the first test, this URL carries the http
            // scheme and a trailing slash.
            client.initialize(app, "app", "id-1", "http://" + server.getAddress().getHostString() + ":"
                    + server.getAddress().getPort() + "/", Collections.singletonList("DIV_A"));
            // No value is known before the first token update.
            assertNull(client.getParamValue("DIV_A", "p"));
            client.triggerTokenUpdate("t2", EzalterClient.ActivateRegion.CN, EzalterClient.ActivateType.NEW);
            // The request must carry the t2 cookie and have an empty body, since the recorded line
            // ends right after the cookie. If no request arrives within 5 s, poll returns null and
            // this line fails.
            assertTrue(mRequests.poll(5, TimeUnit.SECONDS).endsWith(" auth_token=t2 "));
            // Waits up to about 10 s for the fetched value to be stored.
            for (int i = 0; i < 500 && client.getParamValue("DIV_A", "p") == null; i++) {
                Thread.sleep(20);
            }
            assertEquals("1", client.getParamValue("DIV_A", "p"));
        } finally {
            server.stop(0);
        }
    }
}
