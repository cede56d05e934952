/*
 * Robolectric tests check that the upload in UploadInBack does nothing without an identifier or
 * token, and that privacy consent given before the first check is written to the settings it
 * opens. The first test starts a loopback HTTP server that queues each request it sees, so an
 * upload that did go out would show up in the queue. EdenActive.sAssist is static, so each test
 * that sets it clears it again in a finally block.
 */
package com.daltedex.eden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltedex.eden.mdid.OaidManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EdenUploadTest {

    /**
     * Resets the static last OAID before each test, so a value kept from an earlier test cannot
     * make an identifier appear present.
     */
    @Before
    public void forgetAnOaidAnotherTestLeftInTheManager() throws Exception {
        Field lastOaid = OaidManager.class.getDeclaredField("sLastOAID");
        lastOaid.setAccessible(true);
        lastOaid.set(null, "");
    }

    @Test
    public void nothingIsUploadedWithoutAnIdentifierOrToken() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // The OAID stand-in reports no id, and Android 10+ hides the IMEI and serial.
        OaidManager.init(app);
        OaidManager.requestOaid(app, false);
        // No id may be reported after the request.
        assertEquals("", OaidManager.getLastOAID());

        final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
        // Bound to loopback on port 0, so the system picks a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Queues the method, a header and the body as one string per request; with room for
            // four, a fifth would make add throw.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("")
                    + " " + new Scanner(exchange.getRequestBody()).useDelimiter("\\A").next());
            byte[] body = "{\"\":0}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Plain http to the server's own host and port, passed to the assist as the server
        // address.
        final String address = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        try {
            // With no assist set yet, the check must not send anything.
            UploadInBack.getInstance().checkAndUpload("token-1", true);
            assertTrue(requests.isEmpty());
            // The assist skips the privacy policy and points at the local server, so only the
            // missing identifier or token can stop an upload.
            EdenActive.sAssist = new AbsEdenAssist() {
                public Context getContext() { return app; }
                public boolean isDebugMode() { return false; }
                public boolean ignorePrivacyPolicy() { return true; }
                public String getServerAddress() { return address; }
            };
            // An empty token, then a real one: with no identifier, neither may send; poll waits
            // one second and then gives null.
            UploadInBack.getInstance().checkAndUpload("", true);
            UploadInBack.getInstance().checkAndUpload("token-1", true);
            assertEquals(null, requests.poll(1, TimeUnit.SECONDS));
        } finally {
            // Cleared even on failure, so later tests do not pick up this assist or the running
            // server.
            EdenActive.sAssist = null;
            server.stop(0);
        }
    }

    /** Consent given before the first check has opened the settings is stored there, not replaced by them. */
    @Test
    public void consentGivenBeforeTheFirstCheckIsStored() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        UploadInBack upload = UploadInBack.getInstance();
        // A null mSp means the settings are not open yet when consent is given.
        Field settings = UploadInBack.class.getDeclaredField("mSp");
        settings.setAccessible(true);
        settings.set(upload, null);
        // A check ran a moment ago, so this one opens the settings and waits.
        Field lastCheck = UploadInBack.class.getDeclaredField("lastCheckTime");
        lastCheck.setAccessible(true);
        lastCheck.set(upload, System.currentTimeMillis());
        // Consent is given before any check runs, so it must survive the settings being opened
        // later.
        upload.setAcceptedPrivacy(true);
        EdenActive.sAssist = new AbsEdenAssist() {
            public Context getContext() { return app; }
            public boolean isDebugMode() { return false; }
            public boolean ignorePrivacyPolicy() { return false; }
            public String getServerAddress() { return ""; }
        };
        try {
            upload.checkAndUpload("token-1", false);
            // The settings must hold the value 1 that the consent wrote.
            assertEquals(1, app.getSharedPreferences("", Context.MODE_PRIVATE).getInt("", 0));
        } finally {
            EdenActive.sAssist = null;
            // Clears the stored settings so other tests do not start with consent given.
            app.getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
