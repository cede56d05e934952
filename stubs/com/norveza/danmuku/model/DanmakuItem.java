// Stand-in for the danmaku view library's DanmakuItem (the repo's render/ files draw it): one scrolling item, its text, background and place.
package com.norveza.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.norveza.danmuku.callback.DanmakuCallback;

public class DanmakuItem {
    public static final int DISPLAY_TYPE_SCROLL_LEFT = 1;
    public static final int DISPLAY_TYPE_SCROLL_RIGHT = 2;

    public CharSequence text;
    public int textSize;
    public int textColor;
    public int marginLeft;
    public int textMarginLeft;
    public Drawable textBackground;
    public int textBackgroundPaddingLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;
    public Bitmap image;
    public int imageWidth;
    public int imageHeight;
    public boolean imageBorder;
    public Bitmap icon;
    public int iconWidth;
    public int iconHeight;
    public int iconMarginLeft;
    public CharSequence iconText;
    public int iconTextSize;
    public int iconTextColor;

    private int displayType = DISPLAY_TYPE_SCROLL_LEFT;
    private int priority;
    private boolean enableTouch;
    private DanmakuCallback onClickListener;
    private float x;
    private float y;
    private float speed;
    private int width;
    private boolean alive = true;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public boolean isEnableTouch() {
        return enableTouch;
    }

    public void setOnClickListener(DanmakuCallback listener) {
        onClickListener = listener;
    }

    public DanmakuCallback getOnClickListener() {
        return onClickListener;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }
}
