/*
 * Shows an express ad by loading its HTML template into an AdWebView sized from the ad's control
 * config. setData must succeed first, because it rejects the empty template that show would
 * otherwise load. After rendering, handleRenderResult sends video creatives to video handling and
 * starts a DownloadTask2 timer that reports playback through PlaybackReporter into the web view.
 * Other results go to handleRendered. The color config is pushed to the renderer as a JSON event.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.ExpressColorConfig;
import com.hunting.matrix_callershow.StringDecoder;

public class ExpressAdView extends BaseTemplateView {
    public ExpressColorConfig colorConfig;
    public AdWebView renderer;
    public DownloadTask2 timer;

    public ExpressAdView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@NonNull AdData adData) throws AdException {
        super.setData(adData);

        // The base class has stored adData by now, so its template can be checked.
        if (TextUtils.isEmpty(this.adData.creative.template)) {
            throw new AdException(AdError2.EMPTY_TEMPLATE);
        }
    }

    @Override
    public void setColorConfig(ExpressColorConfig colorConfig) {
        this.colorConfig = colorConfig;
        if (null != this.colorConfig) {
            // The config goes to whatever renderer is held when this is called; show is what sets
            // it.
            JsBridge helper = new JsBridge(this.renderer);
            helper.dispatchEvent(this.colorConfig.toJsonString(), StringDecoder.decode(""));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // On detach, the playback timer gets resumeDownload, but only if a video render created
        // one.
        if (null != this.timer) {
            this.timer.resumeDownload();
        }
    }

    public void show(final RenderCallback callback) {
        // setup RequestParams
        String timestamp = String.valueOf(SystemClock.elapsedRealtime());
        this.requestParams.put(StringDecoder.decode(""), timestamp);

        // create renderer
        try {
            this.renderer = new AdWebView(this.context, new AdWebView.WebLoadListener() {
            });
        } catch (Exception e) {
            // On failure the callback is cast to ExpressAdLoader.AdLoadCallback to report a failed
            // render, so a non-null callback must be of that type.
            e.printStackTrace();
            // report for error
            if (null != callback) {
                ((ExpressAdLoader.AdLoadCallback) callback).onRendered(false);
            }

            return;
        }

        // A size of -1 equals MATCH_PARENT. Width 320 and height 50 give a 320x50 view, while a
        // negative height makes both sizes -1, so the view fills its parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.getTemplateAbsoluteWidth(), this.getTemplateAbsoluteHeight());
        lp.gravity = Gravity.CENTER;
        this.addView(this.renderer, lp);

        this.renderer.loadContent(this.adData.creative.template);
    }

    public static void handleRenderResult(ExpressAdView view, boolean success, String message) {
        if (success) {
            AdCreative creative = view.adData.creative;
            int videoType = creative.videoType;
            // video creatives additionally get their playback progress tracked
            if (videoType >= 1 && videoType <= 3 && !TextUtils.isEmpty(creative.videoUrl)) {
                view.handleVideoRendered(message);
                // The timer is built once per view and reused on later renders.
                if (null == view.timer) {
                    PlaybackReporter reporter = new PlaybackReporter(new JsonWriter(new JsBridge(view.renderer)));
                    view.timer = new DownloadTask2(view.context, reporter, view.requestParams);
                }
                view.timer.start();
                return;
            }
        }
        // Failed renders and non-video successes both end here, with no success flag passed on.
        view.handleRendered(view.adData.creative.renderInfo, null);
    }

    @Override
    public int getTemplateWidth() {
        return getTemplateAbsoluteWidth();
    }

    @Override
    public int getTemplateHeight() {
        return getTemplateAbsoluteHeight();
    }

    @Override
    public int getTemplateAbsoluteWidth() {
        AdControlConfig controlConfig = this.adData.controlConfig;
        // Both sizes must be non-negative for either one to be used.
        return (controlConfig.width >= 0 && controlConfig.height >= 0) ? controlConfig.width : -1;
    }

    @Override
    public int getTemplateAbsoluteHeight() {
        AdControlConfig controlConfig = this.adData.controlConfig;
        return ((controlConfig.width >= 0) && (controlConfig.height >= 0)) ? controlConfig.height : -1;
    }

    public interface RenderCallback {
    }
}
