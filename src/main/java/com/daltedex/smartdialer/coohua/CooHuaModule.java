/*
 * A read-only holder of five strings. It has no setters, so values arrive only by writing the
 * fields directly, and any field left unset reads as null.
 */
package com.daltedex.smartdialer.coohua;

/** A command the CooHua page sends to the app as JSON: what to open, and where. */
public class CooHuaModule {
    private String action;
    private String url;
    private String appId;
    private String miniid;
    private String path;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getMiniid() {
        return miniid;
    }

    public String getPath() {
        return path;
    }
}
