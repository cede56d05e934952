/*
 * Works out an integer type code and its name from Android system properties, once, when the
 * eagerly built singleton is created. The constructor first reads an integer property. If that
 * yields 0, it reads a second, string property, takes the part after a separator and looks that
 * part up in a fixed table of names keyed 1 to 12. The name is then taken from the same table, and
 * both values are logged and exposed through getters.
 */
package com.huawei.updatesdk.support.util;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.base.common.log.output.SdkLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class PropertyTypeResolver {

    private static final Map<Integer, String> typeNames = new HashMap<Integer, String>();

    private int typeCode = 0;

    private String typeName = "";

    static {
        typeNames.put(1, StringDecoder.decode(""));
        typeNames.put(2, StringDecoder.decode(""));
        typeNames.put(3, StringDecoder.decode(""));
        typeNames.put(4, StringDecoder.decode(""));
        typeNames.put(5, StringDecoder.decode(""));
        typeNames.put(6, StringDecoder.decode(""));
        typeNames.put(7, StringDecoder.decode(""));
        typeNames.put(8, StringDecoder.decode(""));
        typeNames.put(8, StringDecoder.decode(""));
        typeNames.put(9, StringDecoder.decode(""));
        typeNames.put(10, StringDecoder.decode(""));
        typeNames.put(11, StringDecoder.decode(""));
        typeNames.put(12, StringDecoder.decode(""));
    }

    private static PropertyTypeResolver instance = new PropertyTypeResolver();

    private PropertyTypeResolver() {
        // getInt returns 0 when the property is missing or not a number, so only then is the
        // name-based fallback tried; an unknown name also leaves the code at 0.
        this.typeCode = readTypeCodeProperty();
        if (this.typeCode == 0) {
            this.typeCode = findTypeCodeByName();
        }
        this.typeName = lookupTypeName();
        SdkLog.info(StringDecoder.decode(""),
                StringDecoder.decode("") + this.typeCode + StringDecoder.decode("") + this.typeName);
    }

    public static PropertyTypeResolver getInstance() {
        return instance;
    }

    /**
     * Returns the second field only when the split gives exactly two fields; any other count of
     * fields yields "". The separator is treated as a regular expression.
     */
    private String parseSecondPart(String str) {
        String ret = "";
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(StringDecoder.decode(""));
            if (split.length == 2) {
                ret = split[1];
            }
        }
        return ret;
    }

    private int readTypeCodeProperty() {
        return SystemProperties.getInt(StringDecoder.decode(""), 0);
    }

    private int findTypeCodeByName() {
        String name = parseSecondPart(SystemProperties.get(StringDecoder.decode(""), ""));
        if (!TextUtils.isEmpty(name)) {
            // Linear scan by value; if several keys shared a name, HashMap iteration order would
            // decide which key is returned.
            for (Map.Entry<Integer, String> entry : typeNames.entrySet()) {
                if (name.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    /**
     * Codes outside the table, including 0, give "" rather than null, so getTypeName never returns
     * null.
     */
    private String lookupTypeName() {
        String name = typeNames.get(typeCode);
        if (name == null) {
            name = "";
        }
        return name;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
