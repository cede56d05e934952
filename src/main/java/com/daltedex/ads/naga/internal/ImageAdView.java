/*
 * Shows a splash ad made of one full-size image. setData calls the superclass, rejects image URLs
 * that are not http or https, stores an elapsed-realtime timestamp in the ad session, and then
 * builds the view. Building adds a stretched ImageView, starts an asynchronous image load, wires
 * clicks to ImageClickListener, builds the skip layout, and registers a pre-draw listener. Any
 * exception during that setup is reported as IMAGE_LOAD_FAILED.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hunting.matrix_callershow.StringDecoder;

public class ImageAdView extends SplashAdView {
    public ImageAdView(@NonNull Context context) {
        super(context);
    }

    /**
     * Static accessors that let listeners in this package read the ad data and the finished flag.
     */
    public static ReportEvent getData(ImageAdView view) {
        return view.adData;
    }

    public static boolean isFinished(ImageAdView view) {
        return view.finished;
    }

    /**
     * Reads adData, so it must run only after setData has stored the data.
     */
    public final void setupImageView() {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to fill both dimensions and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new ImageClickListener(this));

        ImageLoader loader = new ImageLoader(context);
        loader.resizable = true;
        loader.url = adData.creative.imageUrl;
        loader.into(imageView);
        // Stores the current SystemClock.elapsedRealtime value, as a string, in the session map
        // under the decoded key.
        adSession.put(StringDecoder.decode(""), String.valueOf(SystemClock
            .elapsedRealtime()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);

        buildSkipLayout();

        // addOnPreDrawListener throws on an observer that is no longer alive, so the check guards
        // the registration.
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnPreDrawListener(new ImagePreDrawListener(this));
        }
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void setData(@NonNull ReportEvent data) throws AdException {
        super.setData(data);
        // The URL is checked before any view work. A bad URL therefore gives INVALID_IMAGE_URL,
        // not IMAGE_LOAD_FAILED.
        if (!RequestBuilder.isHttpUrl(adData.creative.imageUrl)) {
            throw new AdException(AdError2.INVALID_IMAGE_URL);
        }
        try {
            adSession.put(StringDecoder.decode(""), String.valueOf(SystemClock
                .elapsedRealtime()));
            setupImageView();
        } catch (Exception e) {
            throw new AdException(AdError2.IMAGE_LOAD_FAILED);
        }
    }
}
