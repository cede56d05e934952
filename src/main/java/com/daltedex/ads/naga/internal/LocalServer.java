/*
 * Holds a host and port and checks that whatever serves at that address answers with an expected
 * payload. runSelfTest, also reachable as a Callable through SelfTestTask for the single-thread
 * executor, opens an HttpDataSource on the URL from buildTestUrl. It reads as many bytes as the
 * expected payload holds and compares them. writeResponse writes two fixed strings to a given
 * socket's output stream.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

public class LocalServer {
    public final String host;
    public final int port;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public class SelfTestTask implements Callable {
        @Override
        public Object call() {
            return LocalServer.this.runSelfTest();
        }
    }

    public LocalServer(String host, int port) {
        this.host = (String) NagaUtils.checkNotNull(host);
        this.port = port;
    }

    @SneakyThrows
    public void writeResponse(Socket socket) {
        OutputStream out = socket.getOutputStream();
        out.write(StringDecoder.decode("").getBytes());
        out.write(StringDecoder.decode("").getBytes());
    }

    public final boolean runSelfTest() {
        HttpDataSource source = new HttpDataSource(buildTestUrl(), NagaUtils.createStore());
        boolean result = false;
        try {
            byte[] testData = StringDecoder.decode("").getBytes();
            // The buffer is sized to the expected payload, so bytes beyond it are never compared;
            // any byte the read leaves unfilled stays zero and fails the comparison unless the
            // expected byte is zero too.
            source.open(0L);
            byte[] buffer = new byte[testData.length];
            source.read(buffer);
            result = Arrays.equals(testData, buffer);
            String message = StringDecoder.decode("") + new String(buffer) + StringDecoder.decode("") + result;
            return result;
        } catch (AdException2 e) {
            return false;
        } finally {
            source.close();
        }
    }

    public final String buildTestUrl() {
        // Locale.US keeps the port's digits ASCII whatever the device locale is.
        return String.format(Locale.US, StringDecoder.decode(""), new Object[]{host, Integer.valueOf(port), StringDecoder.decode("")});
    }
}
