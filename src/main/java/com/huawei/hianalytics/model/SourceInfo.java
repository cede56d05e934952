/*
 * Extends BaseInfo parsing with one extra string read from the same JSON object and exposed
 * through getSourceId.
 */
package com.huawei.hianalytics.model;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class SourceInfo extends BaseInfo {
    private String sourceId;

    @Override // com.huawei.hianalytics.model.BaseInfo
    public void parseJson(JSONObject json) {
        // A null object leaves both the base fields and sourceId untouched. When the key is
        // missing, optString yields an empty string rather than null.
        if (json == null) {
            return;
        }
        super.parseJson(json);
        this.sourceId = json.optString(StringDecoder.get(""));
    }

    public String getSourceId() {
        return this.sourceId;
    }
}
