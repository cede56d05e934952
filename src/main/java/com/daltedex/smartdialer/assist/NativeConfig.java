/*
 * Builds a query string from a fixed app name, the current auth token, the app version code, a
 * fixed protocol version and the caller's event. It sends that string through HttpClientWrapper to
 * the native config endpoint and returns the response body. fetcherConfig is the only public
 * entry; generateQueryParams is its helper, and no state is kept between calls.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.dialer.base.baseutil.net.HttpClientWrapper;
import com.daltedex.dialer.base.baseutil.net.NativeHttpResponse;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import java.util.concurrent.TimeUnit;

public class NativeConfig
{
    public static String fetcherConfig(String event)
    {
        String result = "";
        NativeHttpResponse response = new HttpClientWrapper(-1)
                .host("service.example")
                .port(443)
                .api("/native/config")
                .requestMethod(0)
                .message(generateQueryParams(event)).connectTimeOut(5, TimeUnit.SECONDS)
                .readTimeOut(20, TimeUnit.SECONDS)
                .addRequestHeader("User-Agent", PrefUtil.getKeyString("webview_user_agent", ""))
                .addNetworkInterceptor()
                .send();
        // When send() returns null, the caller gets the empty string instead of null.
        if (response != null)
            result = response.body;
        return result;
    }

    private static String generateQueryParams(String event)
    {
        // The leading ? makes the result a complete query string; for event "open" it ends with
        // "&version=1.0&event=open".
        StringBuilder params = new StringBuilder("?");

        params.append("app_name" + "=" + "daltedex.contactplus.android.public"); // 首个参数不加&
        params.append(String.format("&_token=%s", WebSearchLocalAssistant.getAuthToken()));
        params.append(String.format("&app_version=%s", TPApplication.getCurVersionCode()));
        params.append(String.format("&version=%s", "1.0"));
        params.append(String.format("&event=%s", event));

        return params.toString();
    }
}
