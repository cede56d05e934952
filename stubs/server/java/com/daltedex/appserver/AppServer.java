package com.daltedex.appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's server (the host that dialer.base.baseutil.net.NetHandler names, which can't be
 * had here). It listens on 127.0.0.1 and serves the paths the app calls through NetHandler: the caller
 * shows and ringtones ({@link ShowApi}), the coins and lottery ({@link CoinsApi}), the account, terms and
 * settings paths and the usage upload ({@link AccountApi}), and placeholder media it makes ({@link Media}).
 * Its answers are computed from stubs/server/server_data.json and from what earlier requests changed
 * ({@link Store}). The app is pointed at it by the setting "app_server_address" ("127.0.0.1:PORT").
 */
public class AppServer {
    /** The result code the app's callers take for success. */
    static final int OK = 2000;
    static final Gson GSON = new GsonBuilder().create();

    private static AppServer sShared;

    final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger requestIds = new AtomicInteger();

    /** How a path wraps its answer: each of the app's model classes reads its own envelope. */
    enum Style {
        /** module_callershow.net.BaseResponse: result_code, err_msg, timestamp, req_id, result. */
        BASE,
        /** lottery.model.bean.IncentiveInterfaceResponse (and GetUserIdResponse): resultCode, result. */
        INCENTIVE,
        /** ringtone.bean.ShowRingModel: only result. */
        RESULT_ONLY
    }

    interface Handler {
        Object handle(Request request) throws ApiError;
    }

    private static class Route {
        final Style style;
        final Handler handler;

        Route(Style style, Handler handler) {
            this.style = style;
            this.handler = handler;
        }
    }

    /** A request the app's callers take for failed: a result code other than {@link #OK}. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts a server with the given data file on the port (0: a free one). */
    public AppServer(File dataFile, int port) throws IOException {
        store = new Store(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "app-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        ShowApi.register(this);
        CoinsApi.register(this);
        AccountApi.register(this);
        http.start();
    }

    /** The one server of this JVM, started on a free port the first time; its port. */
    public static synchronized int startShared() throws IOException {
        if (sShared == null) {
            sShared = new AppServer(new File("stubs/server/server_data.json"), 0);
        }
        return sShared.port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Where the answers point for media: this server. */
    String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    void route(String method, String path, Style style, Handler handler) {
        routes.put(method + " " + path, new Route(style, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(Media.PREFIX)) {
                Media.serve(exchange, path.substring(Media.PREFIX.length()), store);
                return;
            }
            if (path.equals(ShowApi.HOME_FEEDS_PATH)) {
                synchronized (store) {
                    send(exchange, 200, "text/html; charset=utf-8", ShowApi.homeFeeds(store).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.equals(AccountApi.USAGE_PATH)) {
                send(exchange, AccountApi.usage(this, request), "text/plain", new byte[0]);
                return;
            }
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            int code = OK;
            String message = "";
            try {
                synchronized (store) {
                    result = route.handler.handle(request);
                }
            } catch (ApiError error) {
                result = null;
                code = error.code;
                message = error.getMessage();
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    GSON.toJson(envelope(route.style, code, message, result)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> envelope(Style style, int code, String message, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (style == Style.BASE) {
            answer.put("result_code", code);
            answer.put("err_msg", message);
            answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            answer.put("req_id", requestIds.incrementAndGet());
        } else if (style == Style.INCENTIVE) {
            answer.put("resultCode", code);
        }
        answer.put("result", result);
        return answer;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One request: its query parameters, its JSON body and the token it carries. */
    static class Request {
        final String method;
        final Map<String, String> query = new HashMap<>();
        final JsonElement body;
        final String token;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] bytes;
            try (InputStream in = exchange.getRequestBody()) {
                bytes = in.readAllBytes();
            }
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            JsonElement parsed = JsonNull.INSTANCE;
            if (!text.isEmpty()) {
                try {
                    parsed = new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    parsed = JsonNull.INSTANCE;
                }
            }
            body = parsed;
            String cookieToken = null;
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    if (part.trim().startsWith("auth_token=")) {
                        cookieToken = part.trim().substring("auth_token=".length());
                    }
                }
            }
            token = query.containsKey("_token") ? query.get("_token") : cookieToken;
        }

        String param(String name) {
            return query.get(name);
        }

        int intParam(String name, int defValue) throws ApiError {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                return defValue;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(4000, "not a number: " + name);
            }
        }

        /** The body as a JSON object (empty when it is none). */
        JsonObject json() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A field of the body as text, or null. */
        String field(String name) {
            JsonElement value = json().get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }
}
