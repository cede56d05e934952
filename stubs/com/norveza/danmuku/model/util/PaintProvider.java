// Stand-in for the danmaku view library's PaintProvider (partly in the repo's render/ files): the paint all items draw with.
package com.norveza.danmuku.model.util;

import android.graphics.Paint;
import android.text.TextPaint;

public final class PaintProvider {
    private static final TextPaint PAINT = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private PaintProvider() {
    }

    public static TextPaint getPaint() {
        return PAINT;
    }
}
