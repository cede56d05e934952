/*
 * Base of the JavaScript bridge. It receives request strings from the page, parses them on the
 * main thread into a BridgeMessage, routes each to a JsDispatcher and writes replies back as
 * script. Subclasses supply the context, the current page URL and script evaluation, and init must
 * run before any request so the converter, observer and dispatcher exist. The destroyed flag is
 * checked at every stage, because destruction can happen between posting a request and running it.
 * Observer codes used on failure paths are 1 for a malformed request, 2 for a request with no
 * handler and 3 for a missing page URL.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base implementation of js bridge.
 */
public abstract class BaseJsBridge {

    protected Context context;
    JsDispatcher dispatcher;
    protected BridgeObserver statusListener;
    protected String bridgeName;
    protected JsonConverter converter;

    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected volatile boolean destroyed = false;
    private final Map<String, JsDispatcher> handlerMap = new HashMap<>();

    protected BaseJsBridge() {}

    @NonNull
    protected abstract Context createContext(BridgeBuilder builder);

    protected abstract void onInit(BridgeBuilder builder);

    /**
     * Get the current webPage url.
     */
    @Nullable
    protected abstract String getCurrentUrl();

    /**
     * Evaluate the js script on web page.
     *
     * @param script js script
     */
    @AnyThread
    protected abstract void evaluateScript(String script);

    /**
     * Hook that lets subclasses see which message a script belongs to. By default the message is
     * ignored.
     */
    protected void evaluateJs(String script, @Nullable BridgeMessage message) {
        evaluateScript(script);
    }

    /**
     * Can be called from any thread. Parsing and dispatch are moved onto the main looper, which
     * the main-thread annotations on the dispatch path require.
     */
    protected void invokeMethod(final String request) {
        if (destroyed) {
            return;
        }

        BridgeLog.info(StringDecoder.decode("") + request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }

                BridgeMessage message = null;
                try {
                    message = parseRequest(new JSONObject(request));
                } catch (JSONException e) {
                    BridgeLog.error(StringDecoder.decode(""), e);
                }

                // A message that failed validation gets an error reply carrying its own status,
                // but only when parsing produced a message at all. A null result, from bad JSON, a
                // destroyed bridge or no page URL, is only logged.
                if (BridgeMessage.isInvalid(message)) {
                    BridgeLog.info(StringDecoder.decode("") + message);
                    if (message != null) {
                        dispatchCallback(BridgeUtils.describeError(new ErrorCodeException(
                                message.status, StringDecoder.decode(""))), message);
                    }
                    return;
                }

                handleRequest(message);
            }
        });
    }

    @MainThread
    protected final void handleRequest(BridgeMessage message) {
        if (destroyed) {
            return;
        }

        // No page URL means no policy can be checked against the page, so the request is dropped
        // without any reply.
        String url = getCurrentUrl();
        if (url == null) {
            return;
        }

        JsDispatcher cm = findMethod(message.error);
        // No dispatcher for the namespace: the observer gets code 2 and the page gets error -4.
        if (cm == null) {
            BridgeLog.warn(StringDecoder.decode("") + message);
            if (statusListener != null) {
                statusListener.onCall(getCurrentUrl(), message.method, 2);
            }

            // If there is nothing to handle the request, use default handler to dispatch error.
            dispatchCallback(BridgeUtils.describeError(new ErrorCodeException(
                    -4, StringDecoder.decode("") + message.error
                    + StringDecoder.decode(""))), message);
            return;
        }

        final CallContext cc = new CallContext();
        cc.url = url;
        cc.context = context;
        cc.handler = cm;

        try {
            JsDispatcher.DispatchResult result = cm.dispatch(message, cc);
            // A null result means no handler or factory exists for the method, which is reported
            // as error -2. This differs from the -4 error above, which means the namespace itself
            // had no dispatcher.
            if (result == null) {
                BridgeLog.warn(StringDecoder.decode("") + message);
                if (statusListener != null) {
                    statusListener.onCall(getCurrentUrl(), message.method, 2);
                }
                dispatchCallback(BridgeUtils.describeError(new ErrorCodeException(
                        -2, StringDecoder.decode("") + message.method
                        + StringDecoder.decode(""))), message);
            } else {
                // A result that is not handled comes from an async handler, a legacy handler or a
                // deferred policy lookup, which reply later or not at all. So only handled results
                // are sent now, though every non-null result counts as a successful call for the
                // observer.
                if (result.handled) {
                    dispatchCallback(result.response, message);
                }
                if (statusListener != null) {
                    statusListener.onCall(getCurrentUrl(), message.method);
                }
            }
        } catch (Exception e) {
            BridgeLog.warn(StringDecoder.decode("") + message, e);
            dispatchCallback(BridgeUtils.describeError(e), message);
        }
    }

    /**
     * Order matters: the context is created before the dispatcher is built from the same builder,
     * and onInit runs last, so subclasses see every field set.
     */
    final void init(BridgeBuilder builder, HostPolicyStore store) {
        this.context = createContext(builder);
        this.converter = builder.dispatcher;
        this.statusListener = builder.observer;
        this.dispatcher = new JsDispatcher(builder, this, store);
        this.bridgeName = builder.host;
        onInit(builder);
    }

    /**
     * The data is serialized with the converter and wrapped into a script around the event name.
     * Nothing is sent after destroy.
     */
    final <T> void sendEvent(String eventName, final T data) {
        if (destroyed) {
            return;
        }
        String arg = converter.toJson(data);
        BridgeLog.info(StringDecoder.decode("") + eventName);
        evaluateScript(StringDecoder.decode("") + eventName
                + StringDecoder.decode("") + arg + StringDecoder.decode(""));
    }

    final void dispatchCallback(String response, BridgeMessage info) {
        if (destroyed) {
            return;
        }

        // Requests without callback data expect no reply, so the response is only logged.
        if (TextUtils.isEmpty(info.data)) {
            BridgeLog.info(StringDecoder.decode("") + response);
            return;
        }

        // Responses that do not start and end with the expected delimiters are reported through
        // rethrowIfEnabled. When that does not throw, the script is still built and evaluated.
        if (!response.startsWith(StringDecoder.decode("")) || !response.endsWith(StringDecoder.decode(""))) {
            BridgeLog.rethrowIfEnabled(
                    new IllegalArgumentException(StringDecoder.decode("") + response));
        }

        BridgeLog.info(StringDecoder.decode("") + info.data);
        String script = StringDecoder.decode("") + info.data + StringDecoder.decode("")
                + response + StringDecoder.decode("");
        evaluateJs(script, info);
    }

    /**
     * The callback, status and data keys are required, and the event-id and ext keys are optional.
     * The namespace and iframe id are read first so they are available for the error path.
     */
    private BridgeMessage parseRequest(JSONObject json) {
        if (destroyed) {
            return null;
        }

        String namespace = json.optString(StringDecoder.decode(""));
        String iframeId = json.optString(StringDecoder.decode(""));
        String url = getCurrentUrl();
        if (url == null) {
            if (statusListener != null) {
                statusListener.onCall(null, null, 3);
            }
            return null;
        }
        try {
            String callbackMsg = json.getString(StringDecoder.decode(""));
            String status = json.getString(StringDecoder.decode(""));
            String data = json.getString(StringDecoder.decode(""));
            String eventId = json.optString(StringDecoder.decode(""));
            String ext = json.optString(StringDecoder.decode(""));
            return BridgeMessage.builder().setData(data).setCallbackMsg(callbackMsg).setIframeId(iframeId)
                    .setStatus(status).setNamespace(namespace).setEventId(eventId).setExt(ext).build();
        } catch (JSONException e) {
            BridgeLog.error(StringDecoder.decode(""), e);
            if (statusListener != null) {
                statusListener.onCall(url, iframeId, 1);
            }
            // A missing required key yields a message built from the namespace and status -1
            // instead of null, so invokeMethod can still attempt an error reply.
            return BridgeMessage.of(namespace, -1);
        }
    }

    @Nullable
    private JsDispatcher findMethod(String namespace) {
        if (TextUtils.equals(namespace, bridgeName) || TextUtils.isEmpty(namespace)) {
            return dispatcher;
        }
        return handlerMap.get(namespace);
    }
}
