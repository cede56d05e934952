/*
 * Holds the bound show and loads its picture through Glide into a centre-cropped ImageView that
 * fills the view. bindModel cancels any pending load before switching shows, so a late picture for
 * the old show is not shown. play starts the load from the show's video url. When the bitmap
 * arrives it shows it, runs the callback and reports rendering start to the hook. onDestroy clears
 * the pending load and the shown picture and forgets the show.
 */
package com.daltedex.module_callershow.widget.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.showdetail.view.IVideoStateHook;

import rx.functions.Action0;

/**
 * Shows the panorama picture of a show. The 360-degree renderer is not there (its SDK is not
 * served), so the picture is shown flat, filling the view.
 */
public class PanoramaView extends FrameLayout {
    private final ImageView mImageView;
    private ShowItem mShowingItem;
    private IVideoStateHook mStateHook;
    /**
     * The target of the latest load, kept so it can be cleared. It stays set after the load
     * completes, until the next bind or onDestroy.
     */
    private SimpleTarget<Bitmap> mPendingTarget;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindModel(ShowItem item) {
        clearPendingLoad();
        mShowingItem = item;
        if (item == null) {
            // Only a null item clears the picture; a new item keeps the old picture until play
            // loads its own.
            mImageView.setImageDrawable(null);
        }
    }

    public ShowItem getShowingItem() {
        return mShowingItem;
    }

    public void setStateHook(IVideoStateHook stateHook) {
        mStateHook = stateHook;
    }

    /** The flat picture follows no touch, so there is no tracking to turn on or off. */
    public void setTouchTrackingEnabled(boolean enabled) {
    }

    /** Loads the bound show's picture, then runs onLoaded and tells the hook that it shows. */
    public void play(final Action0 onLoaded) {
        // With no bound show nothing loads, and onLoaded never runs.
        if (mShowingItem == null) {
            return;
        }
        // The picture is fetched from getVideoUrl and decoded as a bitmap. onLoaded runs before
        // the hook hears onRenderingStart.
        mPendingTarget = Glide.with(getContext()).load(mShowingItem.getVideoUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mImageView.setImageBitmap(resource);
                if (onLoaded != null) {
                    onLoaded.call();
                }
                if (mStateHook != null) {
                    mStateHook.onRenderingStart();
                }
            }
        });
    }

    /** Marks the show as the one in use, when it is the one shown. */
    public void setAsUsingItem(ShowItem item) {
        // Show ids are compared, so a different ShowItem object for the same show still counts as
        // the one shown.
        if (mStateHook != null && mShowingItem != null && item != null && mShowingItem.getShowId() == item.getShowId()) {
            mStateHook.setAsUsingItem();
        }
    }

    public void onResume() {
        // Only makes the view visible; nothing is reloaded.
        setVisibility(VISIBLE);
    }

    /** Nothing renders between frames, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        clearPendingLoad();
        // Clears the ImageView's own Glide request as well, so the picture it holds is let go.
        Glide.clear(mImageView);
        mShowingItem = null;
    }

    private void clearPendingLoad() {
        if (mPendingTarget != null) {
            Glide.clear(mPendingTarget);
            mPendingTarget = null;
        }
    }
}
