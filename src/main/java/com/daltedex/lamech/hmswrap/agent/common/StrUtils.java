/*
 * A log helper: for example, an object whose hashCode is 255 prints as its class name followed by
 * "@ff".
 */
package com.daltedex.lamech.hmswrap.agent.common;

public class StrUtils {

    /** A short description of an object for the log: its class and identity, or "null". */
    public static String objDesc(Object object) {
        return object == null ? "null" : object.getClass().getName() + '@' + Integer.toHexString(object.hashCode());
    }
}
