// Stand-in for the danmaku view library's DanMuView (its renderers are the repo's render/ files): scrolls added items across free rows; a click on a touchable item calls it back.
package com.norveza.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norveza.danmuku.model.DanmakuItem;
import com.norveza.danmuku.model.config.DisplayConfig;
import com.norveza.danmuku.model.util.DimensionUtil;
import com.norveza.danmuku.model.util.PaintProvider;
import com.norveza.danmuku.render.DanmakuRenderer;
import com.norveza.danmuku.render.ScrollLeftRenderer;
import com.norveza.danmuku.render.ScrollRightRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanMuView extends View {
    private final List<DanmakuItem> items = new ArrayList<>();
    private final DisplayConfig config = new DisplayConfig();
    private final DanmakuRenderer leftRenderer = new ScrollLeftRenderer();
    private final DanmakuRenderer rightRenderer = new ScrollRightRenderer();
    private boolean running;
    private int nextRow;

    public DanMuView(Context context) {
        this(context, null);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        config.height = DimensionUtil.dpToPx(context, 36);
    }

    /** Starts drawing the items that are added. */
    public void prepare() {
        running = true;
        invalidate();
    }

    /** Stops and drops every item. */
    public void release() {
        running = false;
        items.clear();
        invalidate();
    }

    public void add(DanmakuItem item) {
        if (!running) {
            return;
        }
        config.width = getWidth();
        int rows = Math.max(1, getHeight() / config.height);
        item.setY((nextRow++ % rows) * config.height);
        item.setWidth(measureWidth(item));
        item.setX(item.getDisplayType() == DanmakuItem.DISPLAY_TYPE_SCROLL_RIGHT ? -item.getWidth() : getWidth());
        if (item.getSpeed() == 0) {
            item.setSpeed(DimensionUtil.dpToPx(getContext(), 1.5f));
        }
        item.setAlive(true);
        items.add(item);
        invalidate();
    }

    private int measureWidth(DanmakuItem item) {
        float text = 0;
        if (item.text != null) {
            PaintProvider.getPaint().setTextSize(item.textSize);
            text = StaticLayout.getDesiredWidth(item.text, PaintProvider.getPaint());
        }
        return (int) Math.ceil(item.marginLeft + item.imageWidth + item.iconMarginLeft + item.iconWidth
                + item.textMarginLeft + text + item.textBackgroundPaddingRight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        config.width = getWidth();
        Iterator<DanmakuItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            DanmakuItem item = iterator.next();
            (item.getDisplayType() == DanmakuItem.DISPLAY_TYPE_SCROLL_RIGHT ? rightRenderer : leftRenderer)
                    .render(canvas, item, config);
            if (!item.isAlive()) {
                iterator.remove();
            }
        }
        if (running && !items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (DanmakuItem item : items) {
            boolean hit = event.getX() >= item.getX() && event.getX() <= item.getX() + item.getWidth()
                    && event.getY() >= item.getY() && event.getY() <= item.getY() + config.height;
            if (hit && item.isEnableTouch() && item.getOnClickListener() != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    item.getOnClickListener().callBack(item);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
