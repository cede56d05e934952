// Stand-in for the danmaku view library's RenderBase (the repo's render/ files extend it): draws one item each frame.
package com.norveza.danmuku.render;

import android.graphics.Canvas;

import com.norveza.danmuku.model.DanmakuItem;
import com.norveza.danmuku.model.config.DisplayConfig;

public abstract class RenderBase {
    public abstract void render(Canvas canvas, DanmakuItem item, DisplayConfig config);
}
