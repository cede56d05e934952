/*
 * Shared base of bridge handlers, holding the name the dispatcher assigns and the default policy.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.support.annotation.NonNull;

abstract class JsHandlerBase<P, R> {

    protected
    @NonNull
    Policy getPolicy() {
        return Policy.DEFAULT;
    }

    private String name;

    void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
