/*
 * Shows toasts. Every overload ends in the string-and-duration form, which makes and shows the
 * toast in one step; the resource-id overloads first turn the id into text through the context.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtil {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int messageId) {
        // getString throws if the id names no string resource, so no toast is made.
        showMessage(context, context.getString(messageId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int messageId, int duration) {
        showMessage(context, context.getString(messageId), duration);
    }

    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showMessageInCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centre gravity with zero x and y offsets replaces the toast's usual position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showAlertToast(Context context, String message) {
        // An alert differs from a plain message only in its long duration.
        showMessage(context, message, Toast.LENGTH_LONG);
    }
}
