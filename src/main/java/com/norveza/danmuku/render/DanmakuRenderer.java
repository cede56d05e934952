/*
 * Advances and draws one danmaku item on each render call. Items whose speed truncates to zero are
 * marked dead, and live items are moved by the subclass's move. Drawing is skipped when hidden is
 * set, or when the item's priority is 50 and skipOverflow is on. Parts are drawn left to right,
 * each x shifted by the widths of the parts before it, and each is centred on item Y plus half of
 * config.height. The static paint and rect are shared by every renderer, so the size, colour and
 * style set by one draw carry into the next.
 */
package com.norveza.danmuku.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.norveza.danmuku.model.DanmakuItem;
import com.norveza.danmuku.model.config.DisplayConfig;
import com.norveza.danmuku.model.util.PaintProvider;

/**
 * 弹幕渲染
 */

public class DanmakuRenderer extends RenderBase {

    protected static TextPaint paint = PaintProvider.getPaint();

    protected static RectF rect = new RectF();

    private boolean skipOverflow;

    private boolean hidden;

    @Override
    public void render(Canvas canvas, DanmakuItem item, DisplayConfig config) {
        // The cast truncates, so a speed of 0.6 also counts as zero and the item stops moving.
        if ((int) item.getSpeed() == 0) {
            item.setAlive(false);
        }
        // Dead items are not moved but are still drawn below.
        tickIfAlive(item, config);

        if (hidden) {
            return;
        }

        if (item.getPriority() == 50) {
            if (skipOverflow) {
                return;
            }
        }
        drawItem(canvas, item, config);
    }

    // 由子类实现移动
    protected void move(DanmakuItem item, DisplayConfig config) {
    }

    private void tickIfAlive(DanmakuItem item, DisplayConfig config) {
        if (item.isAlive()) {
            move(item, config);
        }
    }

    /**
     * This order sets the layering: the background is drawn first and the multi-line text last, on
     * top.
     */
    protected void drawItem(Canvas canvas, DanmakuItem item, DisplayConfig config) {
        if (item.textBackground != null) {
            drawBackground(item, canvas, config);
        }
        if (item.image != null) {
            drawImage(item, canvas, config);
        }
        if (item.imageBorder) {
            drawBorder(item, canvas, config);
        }
        if (item.icon != null) {
            drawIcon(item, canvas, config);
        }
        if (!TextUtils.isEmpty(item.iconText)) {
            drawText(item, canvas, config);
        }
        if (!TextUtils.isEmpty(item.text)) {
            drawMultilineText(item, canvas, config);
        }
    }

    protected void drawImage(DanmakuItem item, Canvas canvas, DisplayConfig config) {
        // Centres the image vertically. With Y 100, config height 40 and image height 30, top is
        // 100 + 20 - 15 = 105.
        float top = (int) item.getY() + config.height / 2 - item.imageHeight / 2;
        float left = item.getX() + item.marginLeft;
        rect.set((int) left, top, (int) (left + item.imageWidth), top + item.imageHeight);
        canvas.drawBitmap(item.image, null, rect, paint);
    }

    protected void drawBorder(DanmakuItem item, Canvas canvas, DisplayConfig config) {
        float cx = item.getX() + item.marginLeft + item.imageWidth / 2;
        float cy = item.getY() + config.height / 2;
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        // Draws an outline circle around the image, with a radius of half the image height,
        // centred on the image.
        canvas.drawCircle((int) cx, (int) cy, item.imageHeight / 2, paint);
    }

    protected void drawIcon(DanmakuItem item, Canvas canvas, DisplayConfig config) {
        float top = (int) item.getY() + config.height / 2 - item.iconHeight / 2;
        float left = item.getX() + item.marginLeft + item.imageWidth + item.iconMarginLeft;
        rect.set((int) left, top, (int) (left + item.iconWidth), top + item.iconHeight);
        canvas.drawBitmap(item.icon, null, rect, paint);
    }

    protected void drawText(DanmakuItem item, Canvas canvas, DisplayConfig config) {
        if (TextUtils.isEmpty(item.iconText)) {
            return;
        }
        paint.setTextSize(item.iconTextSize);
        paint.setColor(item.iconTextColor);
        paint.setStyle(Paint.Style.FILL);
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // the same line as the image.
        float ty = (int) item.getY() + config.height / 2 - paint.ascent() / 2 - paint.descent() / 2;
        float line2X = item.getX() + item.marginLeft + item.imageWidth + item.iconMarginLeft + item.iconWidth / 2;
        canvas.drawText(item.iconText.toString(), (int) line2X, ty, paint);
    }

    protected void drawMultilineText(DanmakuItem item, Canvas canvas, DisplayConfig config) {
        if (TextUtils.isEmpty(item.text)) {
            return;
        }
        paint.setTextSize(item.textSize);
        paint.setColor(item.textColor);
        paint.setStyle(Paint.Style.FILL);
        // The layout width is the text's measured width rounded up, so the layout is as wide as
        // its longest line.
        int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(item.text, paint));
        StaticLayout staticLayout = new StaticLayout(item.text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        float line2X = item.getX() + item.marginLeft + item.imageWidth + item.iconMarginLeft + item.iconWidth + item.textMarginLeft;
        float line2Y = (int) item.getY() + config.height / 2 - staticLayout.getHeight() / 2;
        // Translating the canvas lets the layout draw at its own origin, and restore undoes the
        // shift for later draws.
        canvas.save();
        canvas.translate((int) line2X, line2Y);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    protected void drawBackground(DanmakuItem item, Canvas canvas, DisplayConfig config) {
        // Measures with whatever text size the shared paint holds at this point, because
        // drawMultilineText sets the size only afterwards.
        int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(item.text, paint));
        StaticLayout staticLayout = new StaticLayout(item.text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        int itemH = staticLayout.getHeight() + item.textBackgroundPaddingTop + item.textBackgroundPaddingBottom;
        float top = item.getY() + (config.height - itemH) / 2;
        // The background starts the left padding before the image's right edge and ends the right
        // padding after the text. Its height is the text height plus the top and bottom padding.
        float left = item.getX() + item.marginLeft + item.imageWidth - item.textBackgroundPaddingLeft;
        Rect bounds = new Rect((int) left,
                (int) top,
                (int) (left + item.iconMarginLeft + item.iconWidth + item.textMarginLeft + item.textBackgroundPaddingLeft + staticLayout.getWidth() + item.textBackgroundPaddingRight),
                (int) (top + itemH));
        item.textBackground.setBounds(bounds);
        item.textBackground.draw(canvas);
    }

    public void setSkipOverflow(boolean skip) {
        skipOverflow = skip;
    }

}
