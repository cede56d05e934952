/*
 * Two unrelated static helpers: a click throttle shared by all callers, and a reflection sweep
 * that unhooks the input method manager from views of a context being destroyed.
 */
package com.daltedex.smartdialer.touchlife.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class AppUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    /** False for a click that follows the last one within half a second. */
    public static synchronized boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The time is updated on every call, fast or not: clicks at t, t+300 and t+900 ms give
        // true, false, true, and steady taps 300 ms apart keep giving false.
        boolean notFast = now - sLastClickTime >= MIN_CLICK_INTERVAL;
        sLastClickTime = now;
        return notFast;
    }

    /** Clears the input method manager's references to a view of the destroyed context. */
    public static void fixInputMethodManagerLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only a view whose context is this exact object is cleared, so views of other
                // screens stay in place.
                if (view instanceof android.view.View && ((android.view.View) view).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // the field is not there on this platform
            }
        }
    }
}
