/*
 * Passes the account auth token through to web search.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.dialer.base.account.AccountUtil;

public class WebSearchLocalAssistant {
    public static String getAuthToken() {
        return AccountUtil.getAuthToken();
    }
}
