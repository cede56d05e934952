/*
 * Moves each live item left by its speed on each tick. Once that step would leave the item fully
 * past the left edge, it is marked dead instead.
 */
package com.norveza.danmuku.render;

import com.norveza.danmuku.model.DanmakuItem;
import com.norveza.danmuku.model.config.DisplayConfig;

/**
 * 左滚动
 */

public class ScrollLeftRenderer extends DanmakuRenderer {

    @Override
    protected void move(DanmakuItem item, DisplayConfig config) {
        if (item.getX() - item.getSpeed() <= -item.getWidth()) {
            item.setAlive(false);
            return;
        }
        item.setX(item.getX() - item.getSpeed());
    }

}
