/*
 * Holds one widget's type, subtype and style as read from JSON, and maps the type string to a
 * small integer code through a static table. fromJson fills an existing instance and hands the
 * nested style object to WidgetStyle.fromJson; getTypeCode then turns the stored type into its
 * code. The table is built once when the class loads and is shared by all instances.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.data;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WidgetConfig {

    /**
     * Lookup table from type string to code. The entries added below use codes 0 through 7, and
     * several strings share the same code.
     */
    public static final Map<String, Integer> TYPE_CODES = new HashMap<>();

    static {
        TYPE_CODES.put(StringDecoder.decode(""), 0);
        TYPE_CODES.put(StringDecoder.decode(""), 0);
        TYPE_CODES.put(StringDecoder.decode(""), 0);
        TYPE_CODES.put(StringDecoder.decode(""), 0);
        TYPE_CODES.put(StringDecoder.decode(""), 0);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 1);
        TYPE_CODES.put(StringDecoder.decode(""), 4);
        TYPE_CODES.put(StringDecoder.decode(""), 5);
        TYPE_CODES.put(StringDecoder.decode(""), 6);
        TYPE_CODES.put(StringDecoder.decode(""), 3);
        TYPE_CODES.put(StringDecoder.decode(""), 3);
        TYPE_CODES.put(StringDecoder.decode(""), 3);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 2);
        TYPE_CODES.put(StringDecoder.decode(""), 6);
        TYPE_CODES.put(StringDecoder.decode(""), 7);
        TYPE_CODES.put(StringDecoder.decode(""), 7);
    }

    private String type;
    private String subtype;
    private WidgetStyle style;

    /**
     * Returns 0 for a null or empty type and for any type with no entry. A caller cannot tell an
     * unknown type from one mapped to 0.
     */
    public int getTypeCode() {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        // one type is refined by its subtype before the lookup
        if (type.equals(StringDecoder.decode(""))) {
            // String concatenation appends the subtype as is, so a null subtype adds the text null
            // to the lookup key.
            type += subtype;
        }
        // A null from get means no entry. Checking it first avoids unboxing a null Integer on the
        // return line.
        if (TYPE_CODES.get(type) != null) {
            return TYPE_CODES.get(type);
        }
        return 0;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public WidgetStyle getStyle() {
        return style;
    }

    public void setStyle(WidgetStyle style) {
        this.style = style;
    }

    /**
     * Writes into the given config instead of returning a new one; a null JSON object or a null
     * config leaves everything unchanged. A missing type falls back to a default from
     * StringDecoder, and a missing subtype becomes an empty string. A missing or non-object style
     * entry gives a null style.
     */
    public static void fromJson(JSONObject configJson, WidgetConfig config) {
        if (configJson == null || config == null) {
            return;
        }
        config.setType(configJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        config.setSubtype(configJson.optString(StringDecoder.decode("")));
        config.setStyle(WidgetStyle.fromJson(configJson.optJSONObject(StringDecoder.decode(""))));
    }
}
