/*
 * Robolectric tests of the in-app browser and nearby network code. BrowserActivity shows the title
 * and URL given by IntentUtil.viewLinkInOurWebPage. The white-list and config queries return false
 * and "" with no server, and both send a CONNECT through an HTTP proxy. TPDCooHuaFragment's web
 * view refuses mixed content and loads a link from its script bridge on the main thread.
 * firstLineThroughProxy points the default ProxySelector at a local socket and returns the first
 * line a query sends.
 */
package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.v6.TPDCooHuaFragment;
import com.hunting.matrix_callershow.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void theBrowserShowsTheForwardedPageAndTheWhiteListSaysNoWithoutItsServer() {
        // The three boolean flags are all false; the title view and the web view's last URL are
        // read back.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                IntentUtil.viewLinkInOurWebPage("https://example.com/help", "Help", false, false, false)).setup().get();

        assertEquals("Help", ((TextView) activity.findViewById(R.id.browser_title)).getText().toString());
        assertEquals("https://example.com/help", shadowOf((WebView) activity.findViewById(R.id.browser_web)).getLastLoadedUrl());
        // With no server to answer, the white list reports false and the config fetch returns "".
        assertFalse(WhiteListController.query("call"));
        assertEquals("", NativeConfig.fetcherConfig("call"));
    }

    @Test
    public void theWhiteListAndConfigQueriesOpenATlsTunnelBeforeSendingTheToken() throws Exception {
        // Through an HTTP proxy, a CONNECT line for port 443 means the query opens a TLS tunnel. A
        // plain HTTP request would send its own request line instead.
        assertEquals("CONNECT service.example:443 HTTP/1.1", firstLineThroughProxy(() -> WhiteListController.query("call")));
        assertEquals("CONNECT service.example:443 HTTP/1.1", firstLineThroughProxy(() -> NativeConfig.fetcherConfig("call")));
    }

    @Test
    public void theCooHuaPageLoadsNoPlainHttpContentIntoASecurePage() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TPDCooHuaFragment fragment = new TPDCooHuaFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The page's WebView is the first child of the fragment's web container.
        WebView web = (WebView) ((ViewGroup) fragment.getView().findViewById(com.daltedex.ads.platform.R.id.web_container)).getChildAt(0);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void theCooHuaPageOpensAnInnerLinkFromItsScriptOnTheMainThread() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TPDCooHuaFragment fragment = new TPDCooHuaFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = (WebView) ((ViewGroup) fragment.getView().findViewById(com.daltedex.ads.platform.R.id.web_container)).getChildAt(0);
        // The bridge is fetched by its script name, and getData is called by reflection as page
        // script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("CJSInterface");
        Method getData = bridge.getClass().getMethod("getData", String.class);
        getData.setAccessible(true);
        String shown = shadowOf(web).getLastLoadedUrl();
        final String[] loadedOnBridge = new String[1];
        // The bridge is called off the main thread. The URL recorded right after the call is
        // expected to be the original one, since the load must wait for the main thread.
        Thread bridgeThread = new Thread(() -> {
            try {
                getData.invoke(bridge, "{\"action\":\"open_innerweb\",\"url\":\"https://example.com/inner\"}");
                loadedOnBridge[0] = shadowOf(web).getLastLoadedUrl();
            } catch (ReflectiveOperationException e) {
                loadedOnBridge[0] = e.toString();
            }
        });
        bridgeThread.start();
        bridgeThread.join(10000);
        // Idling the main looper runs the posted load of the inner link.
        shadowOf(Looper.getMainLooper()).idle();

        // Both values are joined into one string, so a failure shows them together: the unchanged
        // URL seen on the bridge thread, and the inner link after idling.
        assertEquals("[" + shown + ", https://example.com/inner]", "[" + loadedOnBridge[0] + ", " + shadowOf(web).getLastLoadedUrl() + "]");
    }

    /** Runs the query through a local proxy and gives the first line the proxy is sent. */
    private static String firstLineThroughProxy(Runnable query) throws Exception {
        ProxySelector old = ProxySelector.getDefault();
        Thread thread = new Thread(query);
        // Port 0 takes any free port on loopback with a backlog of 1. The 10-second accept timeout
        // fails a query that never connects instead of hanging the test.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxy.setSoTimeout(10000);
            // Every URI is routed to the local proxy socket.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            thread.start();
            // Only the first line the client sends is read and returned.
            try (Socket socket = proxy.accept()) {
                return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            }
        } finally {
            // The previous selector is restored even when the test fails. The join waits up to 10
            // seconds for the query thread to end after the sockets close.
            ProxySelector.setDefault(old);
            thread.join(10000);
        }
    }
}
