package com.daltedex.appserver;

import static com.daltedex.appserver.AppServer.Style.BASE;

import com.daltedex.appserver.AppServer.ApiError;
import com.daltedex.appserver.AppServer.Request;
import com.daltedex.appserver.Store.User;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the account and settings paths of the app's server: an install's activation (its token),
 * the controller values, the server time, the terms check and the user's reading of them
 * (smartdialer.retrofit.service.HostApiService), account cancellation (AdService), and the usage upload
 * of usage.UsageRecorder. Sign-in is another service (the auth host) and is not here.
 */
class AccountApi {
    private static final String GENERAL = "/yellowpage_v3/matrix_general/";
    static final String USAGE_PATH = "/statistic/usage";

    static void register(AppServer server) {
        Store store = server.store;
        server.route("POST", GENERAL + "activate", BASE, request -> Collections.singletonMap("token", store.activate().token));
        server.route("GET", GENERAL + "controller", BASE, request -> store.data.controller);
        server.route("GET", GENERAL + "server_time", BASE, request -> System.currentTimeMillis() / 1000);
        server.route("GET", GENERAL + "check_update_protocol", BASE, request -> {
            User user = store.user(request.token);
            Map<String, Object> policy = new LinkedHashMap<>();
            policy.put("is_change", user.protocolRead < store.data.protocol.version ? 1 : 0);
            policy.put("change_text", store.data.protocol.change_text);
            return policy;
        });
        server.route("POST", GENERAL + "protocol_read", BASE, request -> {
            store.user(request.token).protocolRead = store.data.protocol.version;
            return null;
        });
        server.route("POST", GENERAL + "cancel_account", BASE, request -> {
            store.cancel(store.user(request.token));
            return Collections.singletonMap("success", true);
        });
    }

    /** Keeps the count of the usage records a user uploads; a request with no valid token is refused. */
    static int usage(AppServer server, Request request) {
        synchronized (server.store) {
            try {
                User user = server.store.user(request.token);
                if (!request.body.isJsonArray()) {
                    return HttpURLConnection.HTTP_BAD_REQUEST;
                }
                user.usageRecords += request.body.getAsJsonArray().size();
                return HttpURLConnection.HTTP_OK;
            } catch (ApiError e) {
                return HttpURLConnection.HTTP_UNAUTHORIZED;
            }
        }
    }
}
