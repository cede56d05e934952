/*
 * Records the touch gesture on an ad view so a later click can be reported with its details.
 * onTouch stores the raw down and up points, times and device data in instance fields, and keeps
 * the first record seen for each action. onClick, which Android sends after the touch sequence,
 * passes those fields to performClick once AdConfigChecker allows clicks. Movement tracking for
 * the drag test sits in static fields shared by all listeners.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.config.AdConfigChecker;

public abstract class TouchClickListener implements View.OnClickListener, View.OnTouchListener {

    public static class TouchRecord {
        public long time;
        public double size;
        public double pressure;
        public int type = -1;

        public TouchRecord(int type, double size, double pressure, long time) {
            this.type = type;
            this.size = size;
            this.pressure = pressure;
            this.time = time;
        }
    }

    /**
     * Default of 8 is replaced by the system's scaled touch slop when the application context
     * yields a ViewConfiguration.
     */
    protected static int touchSlop = 8;
    /**
     * Static, so overlapping gestures on two listeners mix their positions and movement totals.
     */
    private static float lastX = 0;
    private static float lastY = 0;
    private static float moveDistanceX = 0;
    private static float moveDistanceY = 0;
    private static long lastDownTime = 0L;
    static {
        if (ViewConfiguration.get(AppContextHolder.getContext()) != null) {
            touchSlop = ViewConfiguration.get(AppContextHolder.getContext()).getScaledTouchSlop();
        }
    }
    protected int downRawX;
    protected int downRawY;
    protected long downTime;
    protected int upRawX;
    protected int upRawY;
    protected long upTime;
    protected int deviceSource;
    protected int deviceId;
    protected int toolType;
    /**
     * Keyed by masked action; onTouch only adds actions not yet present and this class never
     * removes entries, so each action keeps its first record.
     */
    protected SparseArray<TouchRecord> touchRecords = new SparseArray<>();

    protected abstract void performClick(View view, int x1, int y1, int x2, int y2);

    @Override
    public void onClick(View v) {
        // When clicks are not allowed, the recorded touch data stays unused and no click is
        // handled.
        if (!AdConfigChecker.canClick()) {
            return;
        }
        performClick(v, downRawX, downRawY, upRawX, upRawY);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Record types: 0 down, 1 drag, 2 small move, 3 up, 4 cancel, -1 other actions.
        int type = -1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                downTime = System.currentTimeMillis();
                toolType = event.getToolType(0);
                deviceId = event.getDeviceId();
                deviceSource = event.getSource();
                lastDownTime = System.currentTimeMillis();
                lastX = event.getX();
                lastY = event.getY();
                moveDistanceX = 0;
                moveDistanceY = 0;
                type = 0;
                break;
            case MotionEvent.ACTION_UP:
                upRawX = (int)event.getRawX();
                upRawY = (int) event.getRawY();
                upTime = System.currentTimeMillis();
                type = 3;
                break;
            case MotionEvent.ACTION_MOVE:
                // Sums absolute steps per axis; for example, x moves of +5 then -4 give a distance
                // of 9, not 1.
                moveDistanceX = moveDistanceX + Math.abs(event.getX() - lastX);
                moveDistanceY = moveDistanceY + Math.abs(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                // type 1 once the movement passes the touch slop more than 200 ms after the press, else 2
                if (System.currentTimeMillis() - lastDownTime > 200 && (moveDistanceX > touchSlop || moveDistanceY > touchSlop)) {
                    type = 1;
                    break;
                }
                type = 2;
                break;
            case MotionEvent.ACTION_CANCEL:
                type = 4;
                break;
            default:
                break;
        }
        if (touchRecords.get(event.getActionMasked()) == null) {
            touchRecords.put(event.getActionMasked(),
                    new TouchRecord(type, event.getSize(),
                            event.getPressure(),
                            System.currentTimeMillis()));
        }
        // Returns false so the view still processes the events and can fire onClick.
        return false;
    }

}
