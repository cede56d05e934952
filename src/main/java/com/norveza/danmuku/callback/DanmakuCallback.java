/*
 * Hands a single danmaku item to the implementer when called back.
 */
package com.norveza.danmuku.callback;

import com.norveza.danmuku.model.DanmakuItem;

/**
 * 回调
 */

public interface DanmakuCallback {

    void callBack(DanmakuItem item);

}
