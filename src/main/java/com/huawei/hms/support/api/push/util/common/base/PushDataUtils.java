/*
 * Groups stateless helpers used by the push code: uppercase hex encoding and decoding of byte
 * arrays, lenient JSON array parsing, reflective calls to static methods of classes found by
 * decoded name, a permitted-key list built from a preferences store, and event reporting through
 * SystemInfo. The reflective helpers do not throw for the exceptions they catch. Instead they log
 * under one tag through logError and fall back to a default: 0 for the version, or the caller's
 * default for strings. Callers must treat those defaults as meaning the value is unknown.
 */
package com.huawei.hms.support.api.push.util.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.SubAppInfo;
import com.huawei.hms.support.log.Logger;
import com.huawei.hms.support.report.SystemInfo;
import com.huawei.hms.util.SdkState;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for hex conversion, JSON parsing, reflective lookups and event reporting.
 *
 */
public abstract class PushDataUtils {
    /**
     * Uppercase digits, so bytesToHex yields strings such as "3C" rather than "3c".
     */
    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * The method can parse jsonArray for responseBody
     *
     * @param responseBody
     */
    public static JSONArray parseJsonArray(String responseBody) {
        // Returns null both for null or empty input and for text that is not a JSON array, so
        // callers must check for null instead of catching JSONException.
        JSONArray jsonArray = null;
        if (TextUtils.isEmpty(responseBody)) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            try {
                jsonArray = new JSONArray(responseBody);
            } catch (JSONException e) {
                Logger.debug(StringDecoder.decode(""),
                                   StringDecoder.decode(""));
            }
        }
        return jsonArray;
    }

    /**
     * Bytes to hex string.
     *
     * @param bytes the bytes
     * @return the string
     */
    public static String bytesToHex(byte[] bytes) {
        // Null input maps to null and an empty array to "", so for any other input the output is
        // exactly twice the input length.
        if (bytes == null) {
            return null;
        }

        int bytesLength = bytes.length;
        if (bytesLength == 0) {
            return "";
        }

        char[] hexChars = new char[bytesLength * 2];
        for (int i = 0; i < bytesLength; i++) {
            // Masking before the shift stops sign extension: byte 0xC3 is -61, -61 & 0xF0 is 0xC0,
            // and shifting gives 12 ('C'); the low nibble 3 gives '3', so the pair is "C3".
            int j = (bytes[i] & 0xF0) >> 4;
            hexChars[i * 2] = HEX_DIGITS[j];
            hexChars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Hex string to bytes.
     *
     * @param bytesString the hex string
     * @return the byte[]
     */
    public static byte[] hexToBytes(String bytesString) {
        // The output holds length / 2 bytes, so a trailing odd character is ignored; a null
        // argument throws NullPointerException here.
        byte[] bytes = new byte[bytesString.length() / 2];
        try {
            byte[] bytesUTF8 = bytesString.getBytes(StringDecoder.decode(""));
            for (int i = 0; i < bytes.length; i++) {
                // Each byte comes from two characters. The first is parsed with Byte.decode after
                // a decoded prefix and shifted left four bits. It is then XORed with the second
                // character's parsed value, which fills the low four bits.
                byte bTmp = (byte) (Byte.decode(StringDecoder.decode("") + new String(new byte[]{bytesUTF8[i * 2]}, StringDecoder.decode("")))
                                    .byteValue() << 4);
                bTmp ^= Byte.decode(StringDecoder.decode("") + new String(new byte[]{bytesUTF8[(i * 2) + 1]}, StringDecoder.decode("")))
                        .byteValue();
                bytes[i] = bTmp;
            }
        } catch (UnsupportedEncodingException e) {
            Logger.debug(StringDecoder.decode(""),
                               StringDecoder.decode("") + e.getMessage());
        }
        return bytes;
    }

    /**
     * query the  version of push server.
     *
     * @return the version of push server
     */
    public static int queryServiceVersion() {
        int version = 0;
        Method method = null;
        Object[] argObject = null;
        // Arguments for a static (String, int) method on a reflectively loaded class; passing the
        // array to invoke spreads it into those two parameters.
        argObject = new Object[2];
        argObject[0] = StringDecoder.decode("");
        argObject[1] = 0;
        Class cl = null;
        try {
            cl = Class.forName(StringDecoder.decode(""));
            method = cl.getDeclaredMethod(StringDecoder.decode(""), String.class, int.class);
            version = (Integer) method.invoke(cl, argObject);
            Logger.debug(StringDecoder.decode(""),
                               StringDecoder.decode("") + version);
        } catch (ClassNotFoundException e) {
            logError(StringDecoder.decode(""));
        } catch (ExceptionInInitializerError e) {
            logError(StringDecoder.decode(""));
        } catch (LinkageError e) {
            logError(StringDecoder.decode(""));
        } catch (NoSuchMethodException e) {
            logError(StringDecoder.decode(""));
        } catch (IllegalAccessException e) {
            logError(StringDecoder.decode(""));
        } catch (IllegalArgumentException e) {
            logError(StringDecoder.decode(""));
        } catch (InvocationTargetException e) {
            logError(StringDecoder.decode(""));
        }

        return version;
    }

    private static void logError(String message) {
        Logger.error(StringDecoder.decode(""),message);
    }


    /**
     * Builds a JSON array of the keys that are permitted.
     *
     * @param modeList the keys to check
     * @param context Application context
     * @return the permitted entries
     */
    public static JSONArray buildPermittedArray(List<String> modeList, Context context) throws JSONException {
        JSONArray permittedArray = new JSONArray();
        // The preferences store is chosen by a fixed decoded name, not by a package, so every call
        // reads the same store.
        PushPreferences pushPreferences = new PushPreferences(context, StringDecoder.decode(""));

        for (String key : modeList) {
            // Only keys whose stored boolean is true produce an entry, each an object holding the
            // key and the constant 2; other keys are just logged, and an empty list gives an empty
            // array.
            if (pushPreferences.getBoolean(key)) {
                JSONObject permittedJS = new JSONObject();
                permittedJS.put(StringDecoder.decode(""), key);
                permittedJS.put(StringDecoder.decode(""), 2);
                if (permittedJS.length() > 0) {
                    permittedArray.put(permittedJS);
                }
            } else {
                Logger.debug(StringDecoder.decode(""), key + StringDecoder.decode(""));
            }
        }
        return permittedArray;
    }

    public static void reportEvent(ApiClient apiClient, String actionInfo) {
        // Nothing is reported when reporting is switched off globally or no client is given.
        if (SystemInfo.getInstance().isReportDisabled()) {
            return;
        } else if (apiClient == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put(StringDecoder.decode(""), apiClient.getPackageName());
        map.put(StringDecoder.decode(""), String.valueOf(20603301));
        SubAppInfo subAppInfo = apiClient.getSubAppInfo();
        String subAppID = null;
        if (subAppInfo != null) {
            subAppID = subAppInfo.getSubAppID();
        }
        // The sub-app ID is preferred; the client's own app ID is used when there is no sub-app or
        // it has no ID.
        if (subAppID == null) {
            subAppID = apiClient.getAppID();
        }
        map.put(StringDecoder.decode(""), subAppID);

        // split takes a regular expression; the two action fields are added only when the split
        // gives exactly two parts, so any other count reports the event without them.
        String[] actionArray = actionInfo.split(StringDecoder.decode(""));
        if (actionArray.length == 2) {
            map.put(StringDecoder.decode(""), actionArray[0]);
            map.put(StringDecoder.decode(""), actionArray[1]);
        }

        map.put(StringDecoder.decode(""), String.valueOf(0));
        map.put(StringDecoder.decode(""), String.valueOf(0));
        SystemInfo.getInstance().reportEvent(apiClient.getContext(),
                          StringDecoder.decode(""),
                          map);
    }

    /**
     * Reads a string value through reflection.
     *
     * @return the value, or an empty string when it cannot be read
     */
    public static String getRemoteString() {
        // Passes "" as the default, so any reflective failure reads as an empty string.
        return invokeStringMethod(StringDecoder.decode(""), "");
    }

    /**
     * Checks whether the remote string is set.
     *
     * @return If present, returns true; otherwise, returns false.
     */
    public static boolean isTokenPresent() {
        boolean isPresent = true;
        // TextUtils.isEmpty treats null and "" alike, so either one counts as not present.
        if (TextUtils.isEmpty(getRemoteString())) {
            Logger.warn(StringDecoder.decode(""),
                              StringDecoder.decode(""));
            isPresent = false;
        }
        return isPresent;

    }

    /**
     * Determine if SDK is ready.
     *
     * @return Returns true if ready; otherwise, returns false.
     */
    public static boolean isSdkReady() {
        return SdkState.isReady();
    }

    /**
     * Calls a static (String, String) method on a class loaded by decoded name, passing the key
     * and the default; on any caught failure the default is returned unchanged.
     */
    private static String invokeStringMethod(String action, String defaultString) {
        String token = defaultString;
        Method method = null;
        Class cl = null;
        try {
            cl = Class.forName(StringDecoder.decode(""));
            method = cl.getDeclaredMethod(StringDecoder.decode(""), String.class, String.class);
            token = (String) method.invoke(cl, action, defaultString);
        } catch (ClassNotFoundException e) {
            logError(StringDecoder.decode(""));
        } catch (NoSuchMethodException e) {
            logError(StringDecoder.decode(""));
        } catch (IllegalAccessException e) {
            logError(StringDecoder.decode(""));
        } catch (IllegalArgumentException e) {
            logError(StringDecoder.decode(""));
        } catch (InvocationTargetException e) {
            logError(StringDecoder.decode(""));
        } catch (ClassCastException e) {
            logError(StringDecoder.decode(""));
        }

        return token;

    }
}
