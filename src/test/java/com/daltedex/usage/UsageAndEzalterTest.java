package com.daltedex.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.ezalter.EzalterClient;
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
    private final BlockingQueue<String> mRequests = new ArrayBlockingQueue<>(4);

    private HttpServer startServer(final String answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            mRequests.add(exchange.getRequestHeaders().getFirst("Cookie") + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, answer.length());
            OutputStream out = exchange.getResponseBody();
            out.write(answer.getBytes());
            out.close();
        });
        server.start();
        return server;
    }

    @Test
    public void recordsAreUploadedWithTheTokenAndThenCleared() throws Exception {
        BaseTestSupport.initBase();
        final HttpServer server = startServer("ok");
        try {
            UsageRecorder.initialize(new UsageAssist() {
                @Override
                protected String getToken() {
                    return "t1";
                }

                @Override
                protected String getServerAddress() {
                    return server.getAddress().getHostString();
                }

                @Override
                protected int getHttpPort() {
                    return server.getAddress().getPort();
                }
            });
            UsageRecorder.record("usage_main", "path_a", Collections.<String, Object>singletonMap("k", "v"));
            UsageRecorder.send(true);
            String request = mRequests.poll(5, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("auth_token=t1 [{") && request.contains("\"path\":\"path_a\""));
            for (int i = 0; i < 500 && !UsageRecorder.pendingRecords().isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertTrue(UsageRecorder.pendingRecords().isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void diversionValuesComeFromTheServerAfterATokenUpdate() throws Exception {
        HttpServer server = startServer("{\"DIV_A\":{\"p\":\"1\"}}");
        try {
            Context app = RuntimeEnvironment.getApplication();
            EzalterClient client = EzalterClient.getInstance();
            client.initialize(app, "app", "id-1", "http://" + server.getAddress().getHostString() + ":"
                    + server.getAddress().getPort() + "/", Collections.singletonList("DIV_A"));
            assertNull(client.getParamValue("DIV_A", "p"));
            client.triggerTokenUpdate("t2", EzalterClient.ActivateRegion.CN, EzalterClient.ActivateType.NEW);
            assertEquals("auth_token=t2 ", mRequests.poll(5, TimeUnit.SECONDS));
            for (int i = 0; i < 500 && client.getParamValue("DIV_A", "p") == null; i++) {
                Thread.sleep(20);
            }
            assertEquals("1", client.getParamValue("DIV_A", "p"));
        } finally {
            server.stop(0);
        }
    }
}
