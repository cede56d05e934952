/*
 * A compound button that inflates a layout resource into this LinearLayout and exposes an icon and
 * a text label through two setters. Both constructors end in initViews, so the child views are
 * looked up before any setter can run.
 */
package com.kwad.sdk.contentalliance.detail.photo.newui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.util.ResourceUtils;

public class ActionButton extends LinearLayout {
    private ImageView iconView = null;
    private TextView labelView = null;

    public ActionButton(Context context) {
        this(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The layout and view ids are resolved by name through ResourceUtils at runtime. Passing
        // this as root with attachToRoot true makes the inflated children direct children of the
        // button.
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), StringDecoder.decode("")), this, true);
        iconView = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), StringDecoder.decode("")));
        labelView = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), StringDecoder.decode("")));
    }


    /**
     * The imageId name is turned into a numeric id through ResourceUtils.getStyleId, and that id
     * is what goes to setImageResource.
     */
    public void setButtonImageResource(String imageId) {
        this.iconView.setImageResource(ResourceUtils.getStyleId(getContext(), imageId));
    }

    public void setButtonText(String text) {
        this.labelView.setText(text);
    }
}
