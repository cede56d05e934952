/*
 * Immutable message record exchanged between the page and native handlers. of() creates a message
 * with only data and a caller-chosen status. MessageBuilder creates a message with every text
 * field it was given and always status 1. isInvalid accepts only status 1 with non-empty method
 * and callbackId.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

public class BridgeMessage {

    public final String data;
    public final String error;
    public final String method;
    public final String callbackId;
    public final int status;
    public final String name;
    public final String type;
    public final String script;

    public static MessageBuilder builder() {
        return new MessageBuilder();
    }

    public static BridgeMessage of(String data, int status) {
        return new BridgeMessage(data, status);
    }

    /**
     * All fields except data and status stay null. Because method and callbackId are null,
     * isInvalid always reports messages built this way as invalid.
     */
    private BridgeMessage(String data, int status) {
        this.name = null;
        this.type = null;
        this.method = null;
        this.callbackId = null;
        this.data = data;
        this.error = null;
        this.status = status;
        this.script = null;
    }

    private BridgeMessage(MessageBuilder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.method = builder.method;
        this.callbackId = builder.callbackId;
        this.data = builder.data;
        this.error = builder.error;
        // Builder messages are fixed at status 1, which is the only status isInvalid accepts.
        this.status = 1;
        this.script = builder.script;
    }

    public static boolean isInvalid(BridgeMessage message) {
        // TextUtils.isEmpty treats null and "" alike. For example, a builder message with a method
        // set but no callbackId returns true.
        return message == null
                || message.status != 1
                || TextUtils.isEmpty(message.method)
                || TextUtils.isEmpty(message.callbackId);
    }

    @NonNull
    @Override
    public String toString() {
        // Joins decoded labels with method, callbackId, data, type and name. error, status and
        // script are left out, and null fields appear as the text "null".
        return StringDecoder.decode("")
                + method + StringDecoder.decode("")
                + callbackId + StringDecoder.decode("")
                + data + StringDecoder.decode("")
                + type + StringDecoder.decode("")
                + name + StringDecoder.decode("");
    }

    /**
     * Mutable collector in which every setter accepts null. build reads the current values into a
     * new message, so one builder can produce several messages.
     */
    public static final class MessageBuilder {

        private String data;
        private String error;
        private String method;
        private String callbackId;
        private String name;
        private String type;
        private String script;

        private MessageBuilder() {}

        public MessageBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public MessageBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public MessageBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public MessageBuilder setCallbackId(String callbackId) {
            this.callbackId = callbackId;
            return this;
        }

        public MessageBuilder setData(String data) {
            this.data = data;
            return this;
        }

        public MessageBuilder setError(String error) {
            this.error = error;
            return this;
        }

        public MessageBuilder setScript(String script) {
            this.script = script;
            return this;
        }

        public BridgeMessage build() {
            return new BridgeMessage(this);
        }
    }
}
