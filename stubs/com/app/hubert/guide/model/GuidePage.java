// Stand-in for the NewbieGuide library (not served): one page of a guide, its highlighted areas and the layout shown over them.
package com.app.hubert.guide.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public final List<Area> areas = new ArrayList<>();
    public boolean everywhereCancelable = true;
    public int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(RectF rect, HighLight.Shape shape, int round, HighlightOptions options) {
        areas.add(new Area(rect, shape == HighLight.Shape.ROUND_RECTANGLE ? round : 0, options));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public static final class Area {
        public final RectF rect;
        public final int round;
        public final HighlightOptions options;

        Area(RectF rect, int round, HighlightOptions options) {
            this.rect = rect;
            this.round = round;
            this.options = options;
        }
    }
}
