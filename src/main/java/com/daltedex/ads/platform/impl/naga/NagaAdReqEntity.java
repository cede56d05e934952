/*
 * Holds one request's four values and serialises them with Gson. The JSON keys are the field
 * names, so renaming a field changes the text sent, and by Gson's default a null field is left
 * out.
 */
package com.daltedex.ads.platform.impl.naga;

import com.google.gson.Gson;

/**
 * A request to the Naga platform for one placement, handed on as JSON in place of the placement id.
 */
public class NagaAdReqEntity {
    private final String placementId;
    private final String liids;
    private final int tu;
    private final String ext;

    public NagaAdReqEntity(String placementId, String liids, int tu, String ext) {
        this.placementId = placementId;
        this.liids = liids;
        this.tu = tu;
        this.ext = ext;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
