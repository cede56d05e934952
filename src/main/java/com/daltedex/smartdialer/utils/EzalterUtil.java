/*
 * Wraps the EzalterClient singleton. It triggers the diversions listed at startup and reads
 * parameter values as strings, booleans or ints, with defaults.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.ezalter.EzalterClient;

import java.util.ArrayList;

/**
 * The app's experiments (diversions) through the EzalterClient singleton.
 */
public class EzalterUtil {
    public static final String DIV_TAB_LOGIN = "DIV_TAB_LOGIN";
    public static final String PARAM_TAB_LOGIN = "tab_login_enable";
    public static final String DIV_KEEP_ALIVE = "DIV_KEEP_ALIVE";
    public static final String PARAM_KEEP_ALIVE = "keep_alive_enable";

    /** The diversions the app triggers when it starts. */
    public static ArrayList<String> getTriggerDivs() {
        // A new list on every call, so callers may change it without touching later results.
        ArrayList<String> divs = new ArrayList<>();
        divs.add(DIV_TAB_LOGIN);
        divs.add(DIV_KEEP_ALIVE);
        return divs;
    }

    public static void triggerDiv(ArrayList<String> divs) {
        EzalterClient.getInstance().triggerDiversion(divs);
    }

    public static void triggerDiv(String div) {
        ArrayList<String> divs = new ArrayList<>();
        divs.add(div);
        triggerDiv(divs);
    }

    public static String getValue(String divName, String paramName) {
        return EzalterClient.getInstance().getParamValue(divName, paramName);
    }

    public static String getStringValue(String paramName, String defValue) {
        // A null diversion name asks for the parameter without naming its diversion. An empty or
        // missing value gives the default.
        String value = getValue(null, paramName);
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static boolean getBoolValue(String paramName, boolean defValue) {
        String value = getValue(null, paramName);
        // Any non-empty value other than "true" (case ignored) parses as false, so only an empty
        // value falls back to defValue.
        return TextUtils.isEmpty(value) ? defValue : Boolean.parseBoolean(value);
    }

    public static int getIntValue(String paramName, int defValue) {
        try {
            // A missing value reaches Integer.parseInt as null, which throws
            // NumberFormatException, so null, empty and non-numeric values all return defValue.
            return Integer.parseInt(getValue(null, paramName));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean isTabLoginEnable() {
        // No default here: a missing value parses as false, so the feature stays off until the
        // diversion supplies "true".
        return Boolean.parseBoolean(getValue(DIV_TAB_LOGIN, PARAM_TAB_LOGIN));
    }

    public static boolean isKeepAliveEnable() {
        return Boolean.parseBoolean(getValue(DIV_KEEP_ALIVE, PARAM_KEEP_ALIVE));
    }
}
