/*
 * Moves each live item right by one and a half times its speed on each tick. The item is marked
 * dead once x reaches config width plus item width.
 */
package com.norveza.danmuku.render;

import com.norveza.danmuku.model.DanmakuItem;
import com.norveza.danmuku.model.config.DisplayConfig;

/**
 * 右滚动
 */

public class ScrollRightRenderer extends DanmakuRenderer {

    @Override
    protected void move(DanmakuItem item, DisplayConfig config) {
        if (item.getX() >= config.width + item.getWidth()) {
            item.setAlive(false);
            return;
        }
        item.setX(item.getX() + item.getSpeed() * 1.5f);
    }

}
