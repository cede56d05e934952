/*
 * Builds a portrait ad card as a view tree in code and adds it, centered, to this view. A white
 * rounded container holds a header strip (icon, title and description, action button) above a main
 * image that has an ad label in its top-left corner. ImageLoader fills the icon and the main image
 * from the ad model's icon and image URLs. The clickMode field decides which views are registered
 * for clicks: 0 adds the whole card, 2 adds the icon, both texts and the main image, and the
 * action button is registered in every mode.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.ads.naga.core.view.widget.AdLabel;
import com.daltedex.ads.naga.core.view.widget.NagaRoundLayout;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;

public class AdCardView extends AdTemplateBase {
    public AdCardView(@NonNull Context context) {
        super(context);
    }

    @Override // com.daltedex.ads.naga.internal.AdTemplateBase
    public AdTemplateBase build() {
        // The card takes 70% of the screen width: a portrait 9:16 image under a header a quarter of the width high.
        // If that is taller than the screen, the card is scaled down to the screen height.
        double screenWidth = NagaUtils.getScreenWidth(this.context);
        int width = (int) (screenWidth * 0.7d);
        // Example: on a 1080 px wide screen the width is 756, so the height is 756*16/9 = 1344
        // plus 756/4 = 189, giving 1533. Integer division truncates each term.
        int height = width * 16 / 9 + width / 4;
        if (height > NagaUtils.getScreenHeight(this.context)) {
            // The scale is taken before the height is overwritten. For example, 1533 on a 1400 px
            // tall screen gives about 0.913, so the width drops from 756 to 690 while the height
            // becomes 1400, which keeps the shape near its ratio.
            float scale = (float) NagaUtils.getScreenHeight(this.context) / height;
            height = NagaUtils.getScreenHeight(this.context);
            width = (int) (width * scale);
        }
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(NagaUtils.dpToPx(5.0f, this.context));
        // -1 is opaque white, so the card has a white, rounded background.
        gradientDrawable.setColor(-1);
        relativeLayout.setBackground(gradientDrawable);
        // In mode 0 the whole card surface is a click target.
        if (this.clickMode == 0) {
            registerClickView(relativeLayout);
        }
        RelativeLayout relativeLayout2 = new RelativeLayout(this.context);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        int dpToPxInt = NagaUtils.dpToPxInt(5.0f, this.context);
        float f = dpToPxInt;
        // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. Only
        // the top corners are rounded, so the header meets the image below it flush.
        gradientDrawable2.setCornerRadii(new float[]{f, f, f, f, 0.0f, 0.0f, 0.0f, 0.0f});
        relativeLayout2.setBackground(gradientDrawable2);
        // The header needs an id so that the image frame can later be placed below it with a BELOW
        // rule.
        relativeLayout2.setId(ViewUtils.generateViewId());
        // This uses the width after any scaling, so the header shrinks along with the card.
        int headerHeight = width / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, headerHeight);
        // Rule 14 is CENTER_HORIZONTAL.
        layoutParams.addRule(14);
        relativeLayout.addView(relativeLayout2, layoutParams);
        NagaRoundLayout nagaRoundLayout = new NagaRoundLayout(this.context);
        nagaRoundLayout.setId(ViewUtils.generateViewId());
        nagaRoundLayout.setRadius(NagaUtils.dpToPixels(5.0f, this.context));
        ImageView imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader imageLoader = new ImageLoader(this.context);
        imageLoader.url = this.adModel.info.iconUrl;
        imageLoader.into(imageView);
        double d4 = headerHeight;
        // The icon is a square 66% of the header height. For example, a 189 px header gives a 124
        // px icon.
        int i2 = (int) (d4 * 0.66d);
        nagaRoundLayout.addView(imageView, new RelativeLayout.LayoutParams(i2, i2));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.leftMargin = NagaUtils.dpToPxInt(8.0f, this.context);
        // Rule 15 is CENTER_VERTICAL, and the left margin keeps the icon off the card edge.
        layoutParams2.addRule(15);
        relativeLayout2.addView(nagaRoundLayout, layoutParams2);
        ProgressButton progressButton = new ProgressButton(this.context);
        progressButton.setProgressColor(-9390774);
        progressButton.setProgressTextColor(-11767004);
        progressButton.strokeDrawable.setStroke(NagaUtils.dpToPx(1.0f, this.context), -482505);
        progressButton.setCornerRadius(NagaUtils.dpToPxInt(5.0f, this.context));
        progressButton.setId(ViewUtils.generateViewId());
        progressButton.setClickable(false);
        progressButton.setAllCaps(false);
        progressButton.setTextColor(-482505);
        progressButton.setText(this.adModel.info.buttonText);
        progressButton.setTextSize(13.0f);
        progressButton.setGravity(17);
        progressButton.setPadding(NagaUtils.dpToPx(5.0f, this.context), 0, NagaUtils.dpToPx(5.0f, this.context), 0);
        progressButton.setLines(1);
        progressButton.setEllipsize(TextUtils.TruncateAt.END);
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setCornerRadius(NagaUtils.dpToPx(5.0f, this.context));
        gradientDrawable3.setStroke(NagaUtils.dpToPx(1.0f, this.context), -482505);
        gradientDrawable3.setColor(-1);
        progressButton.setBackground(gradientDrawable3);
        // The button is 39% of the header high, and its width is that height divided by 0.32. A
        // 189 px header gives 73 px by 228 px.
        int i4 = (int) (d4 * 0.39d);
        double d6 = i4;
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (d6 / 0.32d), i4);
        layoutParams3.rightMargin = NagaUtils.dpToPxInt(8.0f, this.context);
        layoutParams3.addRule(15);
        // Rule 11 is ALIGN_PARENT_RIGHT, so the button sits at the right end of the header.
        layoutParams3.addRule(11);
        relativeLayout2.addView(progressButton, layoutParams3);
        // The button is registered whatever the clickMode is.
        registerClickView(progressButton);
        LinearLayout linearLayout = new LinearLayout(this.context);
        // Orientation 1 is VERTICAL: the title sits above the description.
        linearLayout.setOrientation(1);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams4.leftMargin = NagaUtils.dpToPxInt(10.0f, this.context);
        layoutParams4.rightMargin = NagaUtils.dpToPxInt(10.0f, this.context);
        layoutParams4.addRule(15);
        // RIGHT_OF the icon (rule 1) and LEFT_OF the button (rule 0) make the text column fill the
        // gap between them. Both ids must already be set, which is why they are generated above.
        layoutParams4.addRule(1, nagaRoundLayout.getId());
        layoutParams4.addRule(0, progressButton.getId());
        relativeLayout2.addView(linearLayout, layoutParams4);
        TextView textView = new TextView(this.context);
        textView.setTextColor(-13027015);
        textView.setGravity(16);
        textView.setText(this.adModel.info.title);
        // One line with an end ellipsis keeps long titles from growing the header.
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(12.0f);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(-1, -2));
        TextView textView2 = new TextView(this.context);
        textView2.setTextColor(-11382190);
        textView2.setGravity(16);
        textView2.setText(this.adModel.info.description);
        textView2.setLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setTextSize(10.0f);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams5.topMargin = NagaUtils.dpToPxInt(8.0f, this.context);
        linearLayout.addView(textView2, layoutParams5);
        // In mode 2 the individual content views become click targets instead of the whole card.
        if (this.clickMode == 2) {
            registerClickView(imageView);
            registerClickView(textView);
            registerClickView(textView2);
        }
        FrameLayout frameLayout = new FrameLayout(this.context);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 3 is BELOW the header. With MATCH_PARENT the frame takes the rest of the card
        // height.
        layoutParams6.addRule(3, relativeLayout2.getId());
        relativeLayout.addView(frameLayout, layoutParams6);
        NagaRoundLayout nagaRoundLayout2 = new NagaRoundLayout(this.context);
        int dpToPxInt2 = NagaUtils.dpToPxInt(5.0f, this.context);
        float f3 = dpToPxInt2;
        // Only the bottom corners are rounded, to match the card's rounded bottom under the
        // square-bottomed header.
        nagaRoundLayout2.setRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, f3, f3, f3, f3});
        ImageView imageView2 = new ImageView(this.context);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader imageLoader2 = new ImageLoader(this.context);
        imageLoader2.url = this.adModel.info.imageUrl;
        imageLoader2.into(imageView2);
        nagaRoundLayout2.addView(imageView2, new RelativeLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(-1, -1);
        layoutParams7.gravity = 17;
        frameLayout.addView(nagaRoundLayout2, layoutParams7);
        if (this.clickMode == 2) {
            registerClickView(imageView2);
        }
        AdLabel adLabel = new AdLabel(this.context);
        FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(-2, -2);
        // 8388659 is START|TOP, which pins the ad label to the top-left corner, offset by the
        // margins.
        layoutParams8.gravity = 8388659;
        layoutParams8.setMargins(NagaUtils.dpToPx(5.0f, this.context), NagaUtils.dpToPx(5.0f, this.context), 0, 0);
        frameLayout.addView(adLabel, layoutParams8);
        // The root gets the computed (and possibly scaled) width and height, centered with gravity
        // 17.
        FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(width, height);
        layoutParams9.gravity = 17;
        addView(relativeLayout, layoutParams9);
        // The method returns this so that the caller can add the built template directly.
        return this;
    }
}
