/*
 * One shared instance answers every lookup straight from the app's own resources. Inflation goes
 * through LayoutInflater, and colours and drawables go through ContextCompat with the application
 * context, so no activity's theme applies.
 */
package com.daltedex.dialer.base.attached;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Hands out the app's views, colours and drawables. The app ships one skin, its own resources.
 */
public class SkinManager {
    private static final SkinManager sInst = new SkinManager();

    public static SkinManager getInst() {
        return sInst;
    }

    public View inflate(Context context, int layoutId) {
        // With no parent, the layout root's layout_ attributes are not applied; the overload below
        // takes a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View inflate(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }

    public int getColor(int colorId) {
        return ContextCompat.getColor(BaseUtil.getAppContext(), colorId);
    }

    public ColorStateList getColorStateList(int colorId) {
        return ContextCompat.getColorStateList(BaseUtil.getAppContext(), colorId);
    }

    public Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(BaseUtil.getAppContext(), drawableId);
    }
}
