/*
 * Robolectric tests of incoming-call widgets. The transparent theme must fall back to its video
 * view when the camera can't be opened. The horizontal and vertical slide-button views must put
 * the middle button back after a cancelled drag and ignore a release that did not start on it. A
 * shadow Camera makes open() throw, listen records listener calls as strings, and touch dispatches
 * one MotionEvent at a time.
 */
package com.daltedex.module_callershow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.wedget.IIcomingCallView;
import com.daltedex.module_callershow.incomingcall.wedget.IWidgetClickListener;
import com.daltedex.module_callershow.widget.diy.CsBtnHorizontalView;
import com.daltedex.module_callershow.widget.diy.CsBtnVerticalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallWidgetsTest {

    /** A camera the user refused or another app holds: opening it throws, as it does on a device. */
    @Implements(Camera.class)
    public static class ShadowRefusedCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowRefusedCamera.class)
    public void theTransparentThemeShowsItsVideoWhenTheCameraIsRefused() {
        CallerEntryTest.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IncomingTransparentThemeCallWidget widget = new IncomingTransparentThemeCallWidget(activity);
        // The name and number are empty strings and the third argument is null.
        widget.setIncomingInfo("", "", null);

        try {
            // Camera.open throws through the shadow. The checks after the catch read the state
            // left once the camera failed: video visible, camera surface hidden.
            widget.showCamera();
            fail("the shows' table names are hidden");
        } catch (SQLiteException expected) {
            // the video is looked for in the shows' tables, whose names are hidden
        }
        assertEquals(View.VISIBLE, widget.findViewById(R.id.video).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.layout_surfaceview).getVisibility());
    }

    @Test
    public void aCancelledDragPutsTheMiddleButtonBackAndALaterReleaseOverAnswerAnswersNothing() {
        CallerEntryTest.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CsBtnHorizontalView buttons = new CsBtnHorizontalView(activity);
        final List<String> actions = listen(buttons);
        // An exact 1080×300 measure and layout give the buttons real positions to aim the touches
        // at.
        buttons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        buttons.layout(0, 0, 1080, 300);
        View middle = buttons.findViewById(R.id.img_middle_btn);
        View deny = buttons.findViewById(R.id.img_left_btn);
        View receive = buttons.findViewById(R.id.img_right_btn);
        // Saved to check that the middle button returns to its laid-out position after the
        // cancelled drag.
        int middleLeft = middle.getLeft();

        // Presses 10 px inside the middle button, drags 200 px toward the answer side, then
        // cancels instead of releasing.
        touch(buttons, MotionEvent.ACTION_DOWN, middleLeft + 10, 150);
        touch(buttons, MotionEvent.ACTION_MOVE, middleLeft + 200, 150);
        touch(buttons, MotionEvent.ACTION_CANCEL, middleLeft + 200, 150);
        assertEquals(middleLeft, middle.getLeft());
        // After the cancel, the middle button's animation view is showing again.
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.img_middle_anim).getVisibility());

        // This press lands halfway between the reject button's right edge and the middle button,
        // so it is not on the middle button. Releasing over the answer button's centre must fire
        // neither pickup nor hangup.
        touch(buttons, MotionEvent.ACTION_DOWN, (deny.getRight() + middleLeft) / 2, 150);
        touch(buttons, MotionEvent.ACTION_UP, (receive.getLeft() + receive.getRight()) / 2, 150);
        assertEquals("[]", actions.toString());

        // the upright buttons: answer on top, reject below, the middle one dragged up and down
        CsBtnVerticalView column = new CsBtnVerticalView(activity);
        final List<String> columnActions = listen(column);
        column.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 300, 1080);
        middle = column.findViewById(R.id.img_middle_btn);
        receive = column.findViewById(R.id.img_right_btn);
        int middleTop = middle.getTop();

        touch(column, MotionEvent.ACTION_DOWN, 150, middleTop + 10);
        touch(column, MotionEvent.ACTION_MOVE, 150, middleTop - 200);
        touch(column, MotionEvent.ACTION_CANCEL, 150, middleTop - 200);
        assertEquals(middleTop, middle.getTop());
        assertEquals(View.VISIBLE, column.findViewById(R.id.img_middle_anim).getVisibility());

        // Presses halfway between the answer button's bottom and the middle button's top, then
        // releases at the answer button's centre; no action is expected.
        touch(column, MotionEvent.ACTION_DOWN, 150, (receive.getBottom() + middleTop) / 2);
        touch(column, MotionEvent.ACTION_UP, 150, (receive.getTop() + receive.getBottom()) / 2);
        assertEquals("[]", columnActions.toString());
    }

    /**
     * Each callback appends "hangup" or "pickup" to the returned list, so "[]" means no action
     * fired.
     */
    private static List<String> listen(IIcomingCallView buttons) {
        final List<String> actions = new ArrayList<>();
        buttons.setActionListener(new IWidgetClickListener() {
            @Override
            public void onHangupClick() {
                actions.add("hangup");
            }

            @Override
            public void onPickupClick() {
                actions.add("pickup");
            }
        });
        return actions;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0. The event is recycled after dispatch and is
        // never reused.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
