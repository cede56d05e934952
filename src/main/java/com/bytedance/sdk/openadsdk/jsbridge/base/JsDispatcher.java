/*
 * Routes a parsed bridge message to a handler by method name and checks the page URL's policy
 * first. Synchronous handlers are registered once and reused, while async handlers are made fresh
 * for each message by a registered factory. A registered handler takes precedence over a factory
 * with the same name. Results come back as a DispatchResult: handled results carry a reply to send
 * now, unhandled ones mean the reply comes later or not at all, and null means nothing matched.
 * Handler parameters are decoded by reading the handler class's first generic type argument.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * This class used to intercept the invoked js method
 */
class JsDispatcher implements PolicyStoreManager.StoreListener {

    /**
     * Passed unchanged to the policy resolver. It is taken from the builder's cacheEnabled flag.
     */
    private final boolean strictMode;
    private final boolean skipPolicyCheck;

    private final BaseJsBridge bridge;
    private final JsonConverter converter;
    private final BridgeObserver statusListener;
    private final Map<String, JsHandlerBase> handlers = new HashMap<>();
    private final Map<String, AsyncJsHandler.HandlerFactory> factories = new HashMap<>();
    private final UrlPolicyChecker securityChecker;

    // Messages whose policy lookup failed.
    private final List<BridgeMessage> pending = new ArrayList<>();
    /**
     * Keeps each async handler referenced from start until its callback fires, then removes it.
     */
    private final Set<AsyncJsHandler> runningHandlers = new HashSet<>();

    JsDispatcher(@NonNull BridgeBuilder builder, @NonNull BaseJsBridge bridge,
            @Nullable HostPolicyStore store) {
        this.bridge = bridge;
        this.converter = builder.dispatcher;
        securityChecker = new UrlPolicyChecker(store, builder.allowedHosts, builder.trustedHosts);
        securityChecker.addListener(this);
        securityChecker.setUrlFilter(builder.urlFilter);
        statusListener = builder.observer;
        strictMode = builder.cacheEnabled;
        skipPolicyCheck = builder.skipChecks;
    }

    /**
     * A second registration under the same name replaces the first. The name is also stored on the
     * handler for logging.
     */
    void registerMethod(String name, @NonNull JsHandler<?, ?> handler) {
        handler.setName(name);
        handlers.put(name, handler);
        BridgeLog.info(StringDecoder.decode("") + name);
    }

    void registerFactory(String name, @NonNull AsyncJsHandler.HandlerFactory factory) {
        factories.put(name, factory);
        BridgeLog.info(StringDecoder.decode("") + name);
    }

    @SuppressWarnings("unchecked")
    @MainThread
    @Nullable
    DispatchResult dispatch(@NonNull BridgeMessage message, @NonNull CallContext context)
            throws Exception {
        JsHandlerBase handler = handlers.get(message.method);
        AsyncJsHandler.HandlerFactory factory;

        try {
            if (handler != null) {
                // A null policy means the URL may not call this method: the observer gets code 1
                // and the caller gets error -1.
                Policy policy = checkPolicy(context.url, handler);
                context.policy = policy;
                if (policy == null) {
                    if (statusListener != null) {
                        statusListener.onCall(context.url, message.method, 1);
                    }
                    BridgeLog.info(StringDecoder.decode("") + message);
                    throw new ErrorCodeException(-1);
                }

                // A registered handler that is neither a JsHandler nor a LegacyJsHandler falls
                // through to the factory lookup.
                if (handler instanceof JsHandler) {
                    BridgeLog.info(StringDecoder.decode("") + message);
                    return callMethod(message, (JsHandler) handler, context);
                }

                if (handler instanceof LegacyJsHandler) {
                    BridgeLog.info(StringDecoder.decode("") + message);
                    return callLegacy(message, (LegacyJsHandler) handler, policy);
                }
            }

            if ((factory = factories.get(message.method)) != null) {
                // create a new instance to process this message.
                AsyncJsHandler asyncHandler = factory.create();
                asyncHandler.setName(message.method);
                // The name must be set before the policy check, which may use it. A refused
                // handler is reset so it cannot reply later.
                Policy policy = checkPolicy(context.url, asyncHandler);
                context.policy = policy;

                if (policy == null) {
                    BridgeLog.info(StringDecoder.decode("") + message);
                    asyncHandler.reset();
                    throw new ErrorCodeException(-1);
                }
                BridgeLog.info(StringDecoder.decode("") + message);
                return startHandler(message, asyncHandler, context);
            }
        } catch (HostPolicyStore.PolicyException pe) {
            BridgeLog.warn(StringDecoder.decode("") + message, pe);
            pending.add(message);
            return new DispatchResult(false, BridgeUtils.emptyString());
        }
        if (statusListener != null) {
            statusListener.onCall(context.url, message.method, 2);
        }
        BridgeLog.warn(StringDecoder.decode("") + message
                + StringDecoder.decode(""));
        return null;
    }

    @MainThread
    private @NonNull
    DispatchResult callMethod(BridgeMessage message, JsHandler handler, CallContext context)
            throws Exception {
        // The argument JSON is read from the message's callbackId field and decoded into the
        // handler's parameter type.
        Object param = decodeArg(message.callbackId, handler);
        Object result = handler.execute(param, context);
        return new DispatchResult(true, BridgeUtils.formatScript(converter.toJson(result)));
    }

    @MainThread
    private
    @NonNull
    DispatchResult startHandler(
    @NonNull final BridgeMessage message, @NonNull final AsyncJsHandler handler, @NonNull CallContext context
    ) throws Exception {
        // Registered before start, because execute may complete synchronously and remove the
        // handler inside the callback.
        runningHandlers.add(handler);
        Object param = decodeArg(message.callbackId, handler);
        handler.start(param, context, new AsyncJsHandler.ResultCallback() {
            @Override
            public void onResult(@Nullable Object result) {
                if (bridge == null) {
                    return;
                }
                bridge.dispatchCallback(BridgeUtils.formatScript(converter.toJson(result)), message);
                runningHandlers.remove(handler);
            }

            @Override
            public void onError(@Nullable Throwable error) {
                if (bridge == null) {
                    return;
                }
                bridge.dispatchCallback(BridgeUtils.describeError(error), message);
                runningHandlers.remove(handler);
            }
        });
        // Unhandled, because the reply is sent through the callback once the handler finishes.
        return new DispatchResult(false, BridgeUtils.emptyString());
    }

    @MainThread
    private @NonNull
    DispatchResult callLegacy(BridgeMessage message, LegacyJsHandler handler, Policy policy)
            throws Exception {
        handler.handle(message, new CallbackWrapper(
                message.method, policy, new CallbackWrapper.Callback() {
        }));
        return new DispatchResult(false, BridgeUtils.emptyString());
    }

    private
    @Nullable
    Policy checkPolicy(String url, JsHandlerBase handler) {
        // With checks skipped, every URL gets Policy.ALLOW, so the null-policy rejections above
        // never happen.
        if (skipPolicyCheck) {
            return Policy.ALLOW;
        }
        return securityChecker.resolve(strictMode, url, handler);
    }

    private Object decodeArg(String data, JsHandlerBase handler) throws JSONException {
        Type[] types = getTypeArguments(handler);
        return converter.fromJson(data, types[0]);
    }

    /**
     * The handler's direct superclass must be parameterized. For example, a class extending
     * JsHandler<JSONObject, String> yields JSONObject as the parameter type. A raw superclass
     * makes the cast fail with ClassCastException.
     */
    private static @NonNull Type[] getTypeArguments(Object handler) {
        Type superclass = handler.getClass().getGenericSuperclass();
        if (superclass == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        return ((ParameterizedType) superclass).getActualTypeArguments();
    }

    /**
     * When handled is true, response holds the reply to send at once. Otherwise response is empty.
     */
    static final class DispatchResult {
        boolean handled;
        String response;

        private DispatchResult(boolean handled, @NonNull String response) {
            this.handled = handled;
            this.response = response;
        }
    }
}
