/*
 * Hides or shows the soft keyboard for a given view through the input method service obtained from
 * the application context.
 */
package com.daltedex.module_callershow.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltedex.module_callershow.CallerEntry;
import com.hunting.matrix_callershow.StringDecoder;

public class InputMethodUtil {

    public static void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) CallerEntry.getAppContext().getSystemService(StringDecoder.decode(""));
        if (imm != null) {
            // Passes the view's window token, so the view must be attached to a window. Flag value
            // 0 adds no extra behaviour.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) CallerEntry.getAppContext().getSystemService(StringDecoder.decode(""));
        if (imm != null) {
            // Flag value 0 makes this an explicit show request with no extra flags.
            imm.showSoftInput(v, 0);
        }
    }

}
