// Stand-in for the Lighter library (not served): dims a window or view group, cuts out highlighted views and shows tips beside them, one step at a time.
package me.samlss.lighter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.samlss.lighter.interfaces.OnLighterViewClickListener;
import me.samlss.lighter.parameter.LighterParameter;

public class Lighter {
    private final ViewGroup root;
    private final List<List<LighterParameter>> steps = new ArrayList<>();
    private int backgroundColor = 0xB2000000;
    private boolean autoNext = true;
    private OnLighterViewClickListener listener;
    private StepView current;
    private int index;

    private Lighter(ViewGroup root) {
        this.root = root;
    }

    public static Lighter with(Activity activity) {
        return new Lighter((ViewGroup) activity.getWindow().getDecorView());
    }

    public static Lighter with(ViewGroup root) {
        return new Lighter(root);
    }

    public Lighter setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public Lighter addHighlight(LighterParameter... parameters) {
        steps.add(Arrays.asList(parameters));
        return this;
    }

    public Lighter setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
        return this;
    }

    public Lighter setOnClickListener(OnLighterViewClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (current == null && !steps.isEmpty()) {
            index = 0;
            showStep();
        }
    }

    private void showStep() {
        current = new StepView(steps.get(index));
        root.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * This is private in the stub, so callers can neither advance nor close the overlay, and with
     * autoNext off a step stays shown; the library's Lighter exposes next() and dismiss() for
     * that.
     */
    private void next() {
        if (current == null) {
            return;
        }
        root.removeView(current);
        current = null;
        if (++index < steps.size()) {
            showStep();
        }
    }

    @SuppressLint("ViewConstructor")
    private final class StepView extends FrameLayout {
        private final List<LighterParameter> parameters;
        private final List<View> tips = new ArrayList<>();
        private final List<RectF> areas = new ArrayList<>();
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        StepView(List<LighterParameter> parameters) {
            super(root.getContext());
            this.parameters = parameters;
            setWillNotDraw(false);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (LighterParameter parameter : parameters) {
                View tip = LayoutInflater.from(getContext()).inflate(parameter.tipLayoutId, this, false);
                tips.add(tip);
                addView(tip);
                areas.add(new RectF());
            }
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (autoNext) {
                    next();
                }
            });
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int[] origin = new int[2];
            getLocationInWindow(origin);
            for (int i = 0; i < parameters.size(); i++) {
                LighterParameter parameter = parameters.get(i);
                View target = parameter.highlightedView != null ? parameter.highlightedView
                        : root.findViewById(parameter.highlightedViewId);
                RectF area = areas.get(i);
                if (target != null) {
                    int[] at = new int[2];
                    target.getLocationInWindow(at);
                    area.set(at[0] - origin[0], at[1] - origin[1],
                            at[0] - origin[0] + target.getWidth(), at[1] - origin[1] + target.getHeight());
                    area.inset(-parameter.shapeXOffset, -parameter.shapeYOffset);
                }
                View tip = tips.get(i);
                float[] position = parameter.tipPosition(area, tip.getMeasuredWidth(), tip.getMeasuredHeight());
                tip.layout((int) position[0], (int) position[1],
                        (int) position[0] + tip.getMeasuredWidth(), (int) position[1] + tip.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            for (int i = 0; i < parameters.size(); i++) {
                parameters.get(i).shape.draw(canvas, areas.get(i), clear);
            }
            canvas.restoreToCount(layer);
        }
    }
}
