/*
 * A Glide bitmap transformation that redraws the source through a clamped shader into a rounded
 * rectangle of the same size, reusing a pooled bitmap when one is available.
 */
package com.daltedex.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds an image's corners, by 8 dp unless another radius is given.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final float mRadius;

    public GlideRoundTransform(Context context) {
        this(context, 8);
    }

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        // The dp radius is turned into pixels once, here: 8 dp at density 3.0 gives 24 px.
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result always keeps the source's own size.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The rectangle matches the source bounds, so the shader maps pixels one to one and only
        // the corners are cut.
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so including the radius keeps results of different
        // radii apart.
        return getClass().getName() + mRadius;
    }
}
