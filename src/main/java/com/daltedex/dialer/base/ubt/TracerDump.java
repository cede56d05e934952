/*
 * Builds a readable multi-line text from one tracker event's action and string map, used only for
 * debug logging. It first picks rTarget, a fixed value for one action or else a map value that
 * falls back to action, then trims a trace value at a marker. Format templates and map values are
 * appended, with branches on action and on rTarget's prefix. Missing map entries show as the text
 * null, since StringBuilder.append and String.format print null that way.
 */
package com.daltedex.dialer.base.ubt;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TracerDump {
    @NotNull
    public static String dump(@NotNull String action, @NotNull Map<String, String> map) {
        String rTarget = TextUtils.equals(action, StringDecoder.decode("")) ? StringDecoder.decode("")
                : _ifNull(map.get(StringDecoder.decode("")), action);
        StringBuilder sb = new StringBuilder();

        // String.valueOf turns a missing entry into the text null, so contains and substring below
        // never see null.
        String s_operation_trace = String.valueOf(map.get(StringDecoder.decode("")));
        // Keeps text before the first marker, or the whole string when there is none; a marker at
        // index 5 keeps the first five characters.
        int i = s_operation_trace.contains(StringDecoder.decode("")) ?
                s_operation_trace.indexOf(StringDecoder.decode("")) : s_operation_trace.length();
        String operation_trace = s_operation_trace.substring(0, i);
        // The key looked up for winner depends on whether action matches the given value.
        String winner = map.get(StringDecoder.decode(TextUtils.equals(action, StringDecoder.decode("")) ?
                "" : ""));

        sb.append(String.format(StringDecoder.decode(""), map.get(StringDecoder.decode(""))));
        sb.append(String.format(StringDecoder.decode(""), winner));
        if (TextUtils.equals(action, StringDecoder.decode(""))) {
            sb.append(String.format(StringDecoder.decode(""), action));
            sb.append(String.format(StringDecoder.decode(""), rTarget));
        } else {
            sb.append(String.format(StringDecoder.decode(""), action));
            sb.append(String.format(StringDecoder.decode(""), rTarget));
        }
        sb.append(String.format(StringDecoder.decode(""), operation_trace));
        // The second part of the header line is chosen by rTarget's prefix.
        if (rTarget.startsWith(StringDecoder.decode(""))) {
            sb.append(StringDecoder.decode(""));
            sb.append(map.get(StringDecoder.decode("")));
        } else {
            sb.append(StringDecoder.decode(""));
            sb.append(map.get(StringDecoder.decode("")));
        }
        // At most one of these three extras is appended, checked in this order.
        if (TextUtils.equals(action, StringDecoder.decode(""))) {
            sb.append(StringDecoder.decode(""));
            sb.append(map.get(StringDecoder.decode("")));
        } else if (TextUtils.equals(rTarget, StringDecoder.decode(""))) {
            sb.append(StringDecoder.decode(""));
            sb.append(map.get(StringDecoder.decode("")));
        } else if (TextUtils.equals(action, StringDecoder.decode(""))) {
            sb.append(StringDecoder.decode(""));
            sb.append(map.get(StringDecoder.decode("")));
        }
        // Ends the header line; the detail line follows.
        sb.append("\n");
        if (rTarget.startsWith(StringDecoder.decode(""))) {
            sb.append(StringDecoder.decode(""));
            sb.append(map.get(StringDecoder.decode("")));
            sb.append(StringDecoder.decode(""));
            sb.append(map.get(StringDecoder.decode("")));
            sb.append(StringDecoder.decode(""));
            sb.append(map.get(StringDecoder.decode("")));
            // This extra field is added only when rTarget also contains the given text.
            if (rTarget.contains(StringDecoder.decode(""))) {
                sb.append(StringDecoder.decode(""));
                sb.append(map.get(StringDecoder.decode("")));
            }
        } else {
            if (TextUtils.equals(action, StringDecoder.decode(""))) {
                sb.append(StringDecoder.decode(""));
                sb.append(map.get(StringDecoder.decode("")));
            }
        }
        return sb.toString();
    }

    /**
     * Only null falls back to def; an empty string is returned as is.
     */
    @NotNull
    private static String _ifNull(String data, @NotNull String def) {
        return data == null ? def : data;
    }

}
