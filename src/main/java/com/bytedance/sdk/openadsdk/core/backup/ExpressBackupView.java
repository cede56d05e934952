/*
 * Builds a view that render attaches into a NativeExpressView, sizes from the express view's
 * expected width and height, and fills with one of three inflated layouts. render stores b_3, the
 * express view and the controller, adds this view to the express view, then calls
 * updateLayoutSize. updateLayoutSize matches the expected size by aspect ratio against
 * presetSizes, which sets both the final width and height (fields f and g) and which layout is
 * inflated. Each layout shows a video or a cover image plus text from b_3 and wires two close
 * controls. Events raised through the base class's a(int, j) are forwarded to the express view.
 */
package com.bytedance.sdk.openadsdk.core.backup;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.model.j;
import com.bytedance.sdk.openadsdk.core.model.k;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.nativeexpress.BackupView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.i;
import com.bytedance.sdk.openadsdk.downloadnew.core.a_2;
import com.bytedance.sdk.openadsdk.network.d;
import com.bytedance.sdk.openadsdk.utils.ac;
import com.bytedance.sdk.openadsdk.utils.ak;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

/**
 * 渲染backupView
 */

class ExpressBackupView extends BackupView {
    private a_2 downloadController;
    private NativeExpressView expressView;

    private int layoutType = 1;

    /**
     * Order matters: index 0 is the fallback when matching fails, and on equal ratio distance the
     * later entry wins. Field a picks the layout in updateLayoutSize, c is the ratio compared
     * against width / height, and d and e give the size used when no positive expected size is
     * set.
     */
    private static i[] presetSizes = new i[]{
            new i(1, 1.0f, 300, 300),
            new i(2, 0.6666667f, 300, 450),
            new i(3, 1.5f, 300, 200),

    };

    public ExpressBackupView(@NonNull Context context) {
        super(context);
        // Stores the context in the inherited field a, which the inflate, resource and size calls
        // below read.
        a = context;
    }

    private View contentView;
    /**
     * Read only when the close press area is clicked, so setting it after render still takes
     * effect.
     */
    private Dialog dialog;
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    void render(l adInfo, NativeExpressView expressView, a_2 controller) {
        setBackgroundColor(0xffFFFFFF);

        // These assignments must come before a(h) and updateLayoutSize, since the sizing reads
        // expressView and the layout methods read b_3.
        this.b_3 = adInfo;
        this.expressView = expressView;
        this.downloadController = controller;
        e = StringDecoder.decode("");

        a(h);
        // Attaching first means getLayoutParams in updateLayoutSize returns these wrap-content
        // params, which are then overwritten with the computed size.
        this.expressView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLayoutSize();
    }

    private void updateLayoutSize() {
        // When either expected dimension is not positive, the chosen preset's d and e become the
        // size; e.g. 0 by 0 gives a NaN ratio, so the first preset (300 by 300) applies.
        i size = pickClosestSize(expressView.getExpectExpressWidth(), expressView.getExpectExpressHeight());
        if (expressView.getExpectExpressWidth() > 0 && expressView.getExpectExpressHeight() > 0) {
            // Landscape keeps the expected height and derives the width from the preset ratio;
            // otherwise the width is kept and the height derived. Example: 600 by 400 picks ratio
            // 1.5, so the width becomes 400 * 1.5 = 600 before passing through ak.c.
            if (expressView.getExpectExpressWidth() > expressView.getExpectExpressHeight()) {
                f = ak.c(a, expressView.getExpectExpressHeight() * size.c);
                g = ak.c(a, expressView.getExpectExpressHeight());
            } else {
                f = ak.c(a, expressView.getExpectExpressWidth());
                g = ak.c(a, expressView.getExpectExpressWidth() / size.c);
            }
        } else { //原始大小
            f = ak.c(a, size.d);
            g = ak.c(a, size.e);
        }

        if (f > 0) {
            // Caps the width at ak.c(a) and scales the height by the same factor to keep
            // proportions; e.g. a width of 1200 against a cap of 1080 gives a factor of 0.9, so a
            // height of 800 becomes 720.
            if (f > ak.c(a)) {
                float partLocation = (float) ak.c(a) / f;
                f = ak.c(a);
                g = Float.valueOf(g * partLocation).intValue();
            }
        }

        //view 大小
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Only reached when the view carries no params; the width and height are reassigned below
        // either way.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(f, g);
        }

        layoutParams.width = this.f;
        layoutParams.height = this.g;
        this.setLayoutParams(layoutParams);

        // Type 1 and any unknown type use the standard layout, 2 the tall one, 3 the compact one.
        if (size.a == 1) {
            renderStandardLayout();
        } else if (size.a == 2) {
            renderTallLayout();
        } else if (size.a == 3) {
            renderCompactLayout();
        } else {
            renderStandardLayout();
        }
    }

    private void loadImage(ImageView coverImage) {
        List<k> infos = b_3.Z();
        // Only the first image is used; the list from b_3.Z() must hold at least one entry, as
        // index 0 is read without a check.
        String url = infos.get(0).a(); //多个图片只取第一张

        //load image
        d.a(a).a(url, coverImage);
    }

    /**
     * Inflates into this view, then binds two close controls: the padded press area dismisses the
     * dialog if one is set, while the close text calls the base a(). The action text from b_3.af()
     * replaces the layout's default only when it is non-empty.
     */
    private void renderStandardLayout() {
        //inflate 布局
        contentView = LayoutInflater.from(a).inflate(ac.f(a, StringDecoder.decode("")), this, true);
        FrameLayout videoContainer = (FrameLayout) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        ImageView coverImage = (ImageView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        View closeIconPress = contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        ImageView logo = (ImageView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView appTitle = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView appDescription = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView button = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView closeIcon = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        int padding = (int) ak.a(a, 15.0F);//点击范围为15dp
        ak.a(closeIconPress, padding, padding, padding, padding);
        bindCloseButton(closeIconPress);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                a();
            }
        });

        if (!TextUtils.isEmpty(b_3.af())) {
            button.setText(b_3.af());
        }

        //视频或者图片模式
        if (b_3.R() != null) {
            // When b_3.R() is set the video container is shown and the cover hidden, even if
            // getVideoView returns null; otherwise the first image is loaded as the cover.
            View videoView = getVideoView();
            if (videoView != null) {
                videoContainer.removeAllViews();
                // The video keeps a 16:9 box at full width with integer math; e.g. f = 600 gives
                // 600 * 9 / 16 = 337.
                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(f, f*9/16);
                videoLayoutParams.gravity = Gravity.CENTER;
                videoContainer.addView(videoView, 0, videoLayoutParams);
            }

            ak.a(coverImage, View.GONE);
            ak.a(videoContainer, View.VISIBLE);
        } else {
            loadImage(coverImage);
            ak.a(coverImage, View.VISIBLE);
            ak.a(videoContainer, View.GONE);
        }

        d.a(a).a(b_3.U().a(), logo);
        appTitle.setText(getTitle());
        appDescription.setText(getDescription());

        a(this, true);
        a(button, true);
        a(closeIcon, true);

        a(videoContainer);
    }

    private void bindCloseButton(View closeIconPress) {
        // Returns quietly when the inflated layout has no press area.
        if (closeIconPress == null) {
            return;
        }
        closeIconPress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is looked up at click time, so a click with no dialog set does
                // nothing.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Same steps as renderStandardLayout against a different inflated layout; a change to one
     * usually needs mirroring in the other.
     */
    private void renderTallLayout() {
        //inflate 布局
        contentView = LayoutInflater.from(a).inflate(ac.f(a, StringDecoder.decode("")), this, true);
        FrameLayout videoContainer = (FrameLayout) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        ImageView coverImage = (ImageView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        View closeIconPress = contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        ImageView logo = (ImageView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView appTitle = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView appDescription = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView button = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView closeIcon = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        int padding = (int) ak.a(a, 15.0F);//点击范围为15dp
        ak.a(closeIconPress, padding, padding, padding, padding);
        bindCloseButton(closeIconPress);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                a();
            }
        });

        if (!TextUtils.isEmpty(b_3.af())) {
            button.setText(b_3.af());
        }

        //视频或者图片模式
        if (b_3.R() != null) {
            View videoView = getVideoView();
            if (videoView != null) {
                videoContainer.removeAllViews();
                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(f, f*9/16);
                videoLayoutParams.gravity = Gravity.CENTER;
                videoContainer.addView(videoView, 0, videoLayoutParams);
            }

            ak.a(coverImage, View.GONE);
            ak.a(videoContainer, View.VISIBLE);
        } else {
            loadImage(coverImage);
            ak.a(coverImage, View.VISIBLE);
            ak.a(videoContainer, View.GONE);
        }

        d.a(a).a(b_3.U().a(), logo);
        appTitle.setText(getTitle());
        appDescription.setText(getDescription());

        a(this, true);
        a(button, true);
        a(closeIcon, true);

        a(videoContainer);
    }

    /**
     * Compact variant with only the cover or video, the description and the close controls; there
     * is no logo, title or action text, and the whole content view goes to a(View, boolean) in
     * place of the button.
     */
    private void renderCompactLayout() {
        //inflate 布局
        contentView = LayoutInflater.from(a).inflate(ac.f(a, StringDecoder.decode("")), this, true);
        FrameLayout videoContainer = (FrameLayout) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        ImageView coverImage = (ImageView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        View closeIconPress = contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView appDescription = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        TextView closeIcon = (TextView) contentView.findViewById(ac.e(a, StringDecoder.decode("")));
        int padding = (int) ak.a(a, 15.0F);//点击范围为15dp
        ak.a(closeIconPress, padding, padding, padding, padding);
        bindCloseButton(closeIconPress);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                a();
            }
        });

        //视频或者图片模式
        if (b_3.R() != null) {
            View videoView = getVideoView();
            if (videoView != null) {
                videoContainer.removeAllViews();
                // The video is narrowed by ak.c(a, 12.0F) before its 16:9 height is taken; e.g. if
                // that returns 24 and f is 600, the video is 576 by 324.
                int videoWidth = f - ak.c(a, 12.0F);
                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(videoWidth, videoWidth*9/16);
                videoLayoutParams.gravity = Gravity.CENTER;
                videoContainer.addView(videoView, 0, videoLayoutParams);
            }
            ak.a(coverImage, View.GONE);
            ak.a(videoContainer, View.VISIBLE);
        } else {
            loadImage(coverImage);
            ak.a(coverImage, View.VISIBLE);
            ak.a(videoContainer, View.GONE);
        }

        appDescription.setText(getDescription());

        a(this, true);
        a(contentView, true);
        a(closeIcon, true);

        a(videoContainer);
    }

    /**
     * Returns the preset whose ratio c is nearest width / height; the <= lets later presets win
     * ties, so a ratio of 1.25 (distance 0.25 to both 1.0 and 1.5) picks the third. A zero height
     * gives Infinity or NaN, whose distance never passes the <= test, so the first preset is
     * returned; the catch also yields the first preset.
     */
    private i pickClosestSize(int width, int height) {
        try {
            float ratio = Float.valueOf(width) / Float.valueOf(height);
            i maxRatioSize = presetSizes[0];
            float minDiff = Float.MAX_VALUE;
            for (i size: presetSizes) {
                float diff = Math.abs(size.c - ratio);
                if (diff <= minDiff) {
                    minDiff = diff;
                    maxRatioSize = size;
                }
            }
            return maxRatioSize;
        } catch (Throwable e) { }
        return presetSizes[0];
    }

    /**
     * Forwards base-class events to the express view; before render sets expressView they are
     * dropped.
     */
    @Override
    protected void a(int type, j event) {
        if (expressView != null) {
            expressView.a(type, event);
        }
    }
}
