/*
 * Fixed fallback configuration: get looks keys up in a static map filled once at class load, so it
 * returns null both for an unknown key and for the one key mapped to null.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfig extends AdConfig {
    public static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        // Values are stored as Long, Integer or String depending on the key, so callers must read
        // each with its stored type.
        DEFAULTS.put(StringDecoder.decode(""), 14400000L);
        DEFAULTS.put(StringDecoder.decode(""), 14400000L);
        DEFAULTS.put(StringDecoder.decode(""), 5000);
        DEFAULTS.put(StringDecoder.decode(""), 5000);
        DEFAULTS.put(StringDecoder.decode(""), 0);
        DEFAULTS.put(StringDecoder.decode(""), 0);
        DEFAULTS.put(StringDecoder.decode(""), 0);
        DEFAULTS.put(StringDecoder.decode(""), 1);
        DEFAULTS.put(StringDecoder.decode(""), 0);
        DEFAULTS.put(StringDecoder.decode(""), 0);
        DEFAULTS.put(StringDecoder.decode(""), null);
        DEFAULTS.put(StringDecoder.decode(""), 0);
        DEFAULTS.put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override // com.daltedex.ads.naga.internal.AdConfig
    public Object get(String k) {
        return DEFAULTS.get(k);
    }
}
