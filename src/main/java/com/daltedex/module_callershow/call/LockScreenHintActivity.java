/*
 * Opened through start from any context; it sets its window flags, sets no layout and finishes on
 * the first touch event.
 */
package com.daltedex.module_callershow.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

/** An empty screen shown over the keyguard so that a caller-show window can be seen on a locked phone. */
public class LockScreenHintActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenHintActivity.class);
        // Needed because callers may hold a non-activity context, which cannot start an activity
        // outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, even a down event, closes it and is consumed.
        finish();
        return true;
    }
}
