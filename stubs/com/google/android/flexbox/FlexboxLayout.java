// Stand-in for Google's flexbox layout (served only for AndroidX): lays its children out in wrapping rows, as the flow layout stand-in does.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * Always wraps and ignores flexbox attributes, unlike FlexboxLayout, which does not wrap by
 * default.
 */
public class FlexboxLayout extends FlowLayout {

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
