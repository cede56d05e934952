/*
 * An abstract base for template ad views. It sizes the template from dimension resources and holds
 * the dislike callback. The absolute sizes come from the t0 width and height dimensions. The
 * scaled sizes multiply those by the screen width in dp and divide by 540. The adModel must be set
 * before any size is asked for, because every getter reads its templateStyle.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.daltedex.ads.naga.DislikeInteractionCallback;
import com.daltedex.ads.naga.ExpressColorConfig;
import com.daltedex.ads.naga.R;

public abstract class BaseTemplateView extends TemplateScaleView {
    public DislikeInteractionCallback dislikeCallback;
    public final AdListenerBase nullListener;

    public abstract void setColorConfig(ExpressColorConfig expressColorConfig);

    public BaseTemplateView(@NonNull Context context) {
        super(context);
        this.dislikeCallback = null;
        // An empty AdListenerBase, for use where no real listener is set.
        this.nullListener = new AdListenerBase() {};
    }

    /**
     * Static accessor for the adModel field.
     */
    public static AdModel getAdModel(BaseTemplateView view) {
        return view.adModel;
    }

    @Override // com.daltedex.ads.naga.internal.TemplateScaleView
    public int getTemplateAbsoluteWidth() {
        if (this.adModel.info.templateStyle == 1) {
            return (int) getResources().getDimension(R.dimen.__naga__ne_t0_width);
        }
        return (int) getResources().getDimension(R.dimen.__naga__ne_t0_width);
    }

    @Override // com.daltedex.ads.naga.internal.TemplateScaleView
    public int getTemplateAbsoluteHeight() {
        if (this.adModel.info.templateStyle == 1) {
            return (int) getResources().getDimension(R.dimen.__naga__ne_t0_height);
        }
        return (int) getResources().getDimension(R.dimen.__naga__ne_t0_height);
    }

    @Override // com.daltedex.ads.naga.internal.TemplateScaleView
    public int getTemplateWidth() {
        if (this.adModel.info.templateStyle == 1) {
            // Example: on a 360 dp wide screen the result is absolute*360/540, two thirds of the
            // resource size. The multiply comes first so the integer division loses less.
            return (getTemplateAbsoluteWidth() * NagaUtils.getScreenWidthDp()) / 540;
        }
        return (getTemplateAbsoluteWidth() * NagaUtils.getScreenWidthDp()) / 540;
    }

    @Override // com.daltedex.ads.naga.internal.TemplateScaleView
    public int getTemplateHeight() {
        if (this.adModel.info.templateStyle == 1) {
            return (getTemplateAbsoluteHeight() * NagaUtils.getScreenWidthDp()) / 540;
        }
        return (getTemplateAbsoluteHeight() * NagaUtils.getScreenWidthDp()) / 540;
    }

    public void setDislikeCallback(DislikeInteractionCallback dislikeInteractionCallback) {
        this.dislikeCallback = dislikeInteractionCallback;
    }
}
