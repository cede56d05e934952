/*
 * Gson maps the control server's JSON onto the public fields by name, and fromJson turns any parse
 * failure into null. AdNativePresenter reads dataId to decide which placements to ask.
 */
package com.daltedex.dialer.commercial.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * What the control server answers for a traffic unit: which platforms and placements fill it,
 * in order, and how often it may show.
 */
public class ControlServerData implements Serializable {
    public int tu;
    public int expid;
    public int show_interval;
    /** The server's ids of this answer, handed on to the ad statistics. */
    public String ck;
    public String pck;
    /**
     * Placements in server order. AdNativePresenter skips null entries, unknown platform ids and
     * empty placement ids.
     */
    public DataId[] dataId;

    /** The style of a placement that fills rewarded videos. */
    public static final String STYLE_REWARD = "reward";

    /**
     * One placement. Its style decides whether it is asked for a rewarded video or a native ad.
     */
    public static class DataId implements Serializable {
        public int adPlatformId;
        public String placementId;
        public String style;
        public String liids;
    }

    /** Null for an empty or unreadable answer. */
    public static ControlServerData fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson is made on each call. Fields missing from the JSON keep their defaults of
            // 0 or null.
            return new Gson().fromJson(json, ControlServerData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
