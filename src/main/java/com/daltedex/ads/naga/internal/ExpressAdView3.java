/*
 * Express ad view that shows its material through a template view. setData first lets the base
 * class store the event. It then requires a landing URL, stamps the request with the current
 * elapsed time and builds the template. A missing URL becomes INVALID_MATERIAL, and any failure
 * while stamping or building becomes TEMPLATE_FAILED.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.ExpressColorConfig;
import com.hunting.matrix_callershow.StringDecoder;

public class ExpressAdView3 extends ExpressViewBase {

    public ExpressTemplateView templateView;

    public ExpressAdView3(@NonNull Context context) {
        super(context);
    }

    public final void buildTemplate() {
        int layoutId = adEvent.settings.getInt(StringDecoder.decode(""));
        templateView = new ExpressTemplateView(hostContext);
        templateView.layoutId = layoutId;
        templateView.options = templateOptions;
        // Sets the request params on the template and copies their event to it in one statement.
        templateView.event = (templateView.requestParams = requestParams).event;
        templateView.bind(adEvent.adInfo.template);
        // Sized by the base class's absolute template width and height, and centered in this
        // frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getTemplateAbsoluteWidth(), getTemplateAbsoluteHeight());
        params.gravity = Gravity.CENTER;
        addView(templateView, params);
    }

    @Override
    public void setColorConfig(ExpressColorConfig config) {
        // Has no effect until buildTemplate has created the template view.
        if (templateView != null && config != null) {
            templateView.setColorConfig(config);
        }
    }

    @Override
    public void setData(@NonNull ReportEvent event) throws AdException {
        super.setData(event);
        AdLandingInfo landingInfo = adEvent.adInfo.landingInfo;
        // An ad without a valid landing URL is rejected before any template work starts.
        if (landingInfo != null && ValueChecks.isValid(landingInfo.url)) {
            try {
                requestParams.putParam(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
                buildTemplate();
            } catch (Exception e) {
                // Any exception, not only AdException, is reported as TEMPLATE_FAILED, and the
                // original cause is not kept.
                throw new AdException(AdError2.TEMPLATE_FAILED);
            }
        } else {
            throw new AdException(AdError2.INVALID_MATERIAL);
        }
    }
}
