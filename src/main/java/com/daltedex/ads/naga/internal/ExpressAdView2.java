/*
 * Renders an express ad by placing a template view, centered, inside this frame. setData lets the
 * base class store the event and then rejects unsupported templates. It builds the template,
 * registers a pre-draw listener and records two elapsed-time extras around that work. initTemplate
 * reads event, requestParams and needFeedback, which the base setData provides, so it has to run
 * after that call.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.ExpressColorConfig;
import com.hunting.matrix_callershow.StringDecoder;

public class ExpressAdView2 extends BaseTemplateView {

    public ExpressTemplateView2 templateView;

    public ExpressAdView2(@NonNull Context context) {
        super(context);
    }

    public static boolean isActive(ExpressAdView2 view) {
        return view.active;
    }

    public final void initTemplate() {
        // The template series from the event's config is set on the template before the style is
        // applied.
        int series = event.config.getInt(StringDecoder.decode(""));
        templateView = new ExpressTemplateView2(context);
        templateView.templateSeries = series;
        templateView.needFeedback = needFeedback;
        // Stores the request params on the template and sets its response from those same params
        // in one expression.
        templateView.response = (templateView.requestParams = requestParams).response;
        templateView.applyStyle(event.adInfo.style);

        // The size comes from the base class's absolute template width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getTemplateAbsoluteWidth(), getTemplateAbsoluteHeight());
        params.gravity = Gravity.CENTER;
        addView(templateView, params);
    }

    @Override
    public void setColorConfig(ExpressColorConfig colorConfig) {
        // A color config that arrives before initTemplate has created the template is ignored
        // rather than saved.
        if (templateView != null && colorConfig != null) {
            templateView.setColorConfig(colorConfig);
        }
    }

    @Override
    public void setData(@NonNull ReportEvent reportEvent) throws AdException {
        super.setData(reportEvent);
        if (!RequestBuilder.isValidTemplate(event.adInfo.template)) {
            throw new AdException(AdResult.TEMPLATE_UNSUPPORTED);
        }
        try {
            // The two elapsed-real-time stamps bracket template setup. Any exception between them,
            // including one from listener registration, becomes TEMPLATE_RENDER_ERROR instead of
            // escaping as is.
            requestParams.setExtra(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            initTemplate();
            // A dead ViewTreeObserver throws IllegalStateException when a listener is added, so
            // the alive check skips registration in that case.
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
            }
            requestParams.setExtra(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
        } catch (Exception e) {
            throw new AdException(AdResult.TEMPLATE_RENDER_ERROR);
        }
    }

}
