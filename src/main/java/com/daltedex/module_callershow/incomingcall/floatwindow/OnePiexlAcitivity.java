/*
 * Shrinks its own window to one pixel pinned at the top-left corner when created, and finishes as
 * soon as any touch event reaches it.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel screen in the top-left corner: it keeps the app in the foreground while a call's
 * floating bar shows on systems that would stop it, and goes at the user's first touch.
 */
public class OnePiexlAcitivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        // NOT_TOUCH_MODAL lets touches outside the one-pixel window pass to the windows behind it,
        // and WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event for them, which is how a
        // touch anywhere reaches onTouchEvent.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        window.setAttributes(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
