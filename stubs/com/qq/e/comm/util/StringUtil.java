// Stand-in for Tencent GDT's (ad SDK, not served) string helper: joins strings with a separator.
package com.qq.e.comm.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static String join(String separator, String[] items) {
        return String.join(separator, items);
    }
}
