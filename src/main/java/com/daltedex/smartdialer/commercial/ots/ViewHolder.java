/*
 * Binds an ad layout's optional child views and fills them with an image, a video view, a button
 * label and a close countdown. The root stays INVISIBLE until setImage gets a non-null drawable or
 * setVideo adds an ad view. Clicks on the close view go to the ClickClose callback, and
 * setDuration's countdown ends by clicking that same close view. Images are scaled to a
 * screen-sized box, and the image and blank views are then sized to the result.
 */
package com.daltedex.smartdialer.commercial.ots;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.commercial.ads.AdTag;
import com.daltedex.smartdialer.hometown.gsyPlayer.utils.CommonUtil;
import com.hunting.matrix_callershow.R;

class ViewHolder {

    private View container;
    private AdTag tag;
    private View close;
    public ImageView image;
    private TextView button;
    private ViewGroup videoView;
    public final View content;
    public View blank;
    private ClickClose mClickClose;

    public interface ClickClose {
        void onClose();
    }

    ViewHolder(ViewGroup view, ClickClose callback) {
        // Hidden from the start so an empty ad frame is not seen before content arrives.
        view.setVisibility(View.INVISIBLE);

        this.container = view;
        this.tag = new AdTag(view.findViewById(R.id.ad_tag));
        this.close = view.findViewById(com.daltedex.feedsnews.R.id.ad_close);
        this.image = (ImageView) view.findViewById(com.daltedex.feedsnews.R.id.ad_image);
        this.button = (TextView) view.findViewById(com.daltedex.feedsnews.R.id.ad_button);
        this.videoView = view.findViewById(R.id.ad_video);
        ViewGroup content = view.findViewById(com.daltedex.feedsnews.R.id.ad_content);
        this.blank = view.findViewById(R.id.ad_blank);
        // When the layout has no ad_content group, the image view itself serves as the content
        // view.
        this.content = content != null ? content : this.image;
        this.mClickClose = callback;

        // The close view is optional; without it, neither a manual close nor the countdown can
        // reach the callback.
        if (this.close != null) {
            this.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickClose != null) {
                        mClickClose.onClose();
                    }
                }
            });
        }
    }

    public View getView() {
        return container;
    }

    public void setPlatform(int platform) {
        tag.setPlatform(platform);
    }

    /**
     * Scales the drawable, then sizes both image and blank to its bounds; a null drawable clears
     * the image and hides the whole container.
     */
    public void setImage(Drawable drawable, PointF size) {
        if (drawable != null) {
            drawable = resize(image.getContext(), drawable, size);
            Rect rect = drawable.getBounds();
            // Empty bounds leave the existing layout sizes untouched.
            if (!rect.isEmpty()) {
                resize(image, rect.width(), rect.height());
                resize(blank, rect.width(), rect.height());
            }
        }

        image.setImageDrawable(drawable);
        container.setVisibility(drawable != null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Counts from duration down to 0 over duration milliseconds (e.g. 5000 ticks down from 5000
     * over 5 s); zero or negative values start no timer and never auto-close.
     */
    public void setDuration(int duration) {
        if (duration > 0) {
            ValueAnimator timer = ValueAnimator.ofInt(duration, 0).setDuration(duration);
            // Tick values are forwarded only when the close view implements ITimer, so it can show
            // the remaining time.
            if (close instanceof ITimer) {
                timer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (close instanceof ITimer) {
                            ((ITimer) close).onTimerTick(value);
                        }
                    }
                });
            }
            // At the end the close view is clicked programmatically, which runs the same
            // ClickClose callback as a user tap.
            timer.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (close != null) {
                        close.performClick();
                    }
                }
            });
            timer.start();
        }
    }

    public void setButton(CharSequence text) {
        if (this.button != null) {
            button.setText(text);
            // Null or empty text removes the button from layout with GONE instead of leaving a
            // blank gap.
            button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity to
     * finish; if the chain ends without one, nothing happens.
     */
    private void finish(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else if (context instanceof ContextWrapper) {
            finish(((ContextWrapper) context).getBaseContext());
        }
    }

    /**
     * Creates plain LayoutParams when the view has none yet; otherwise it edits the existing ones
     * in place so parent-specific fields are kept.
     */
    private static void resize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Builds a box the size of the screen less 20 dp per axis; e.g. 1080 px wide at density 3
     * gives 1080 - 60 = 1020, and size.x = 0.5 turns that into 510 (the compound multiply
     * truncates to int). The same box is passed as minimum and maximum, so the drawable is fitted
     * exactly to it along one axis.
     */
    private static Drawable resize(Context context, Drawable drawable, PointF size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels - (int) (metrics.density * 20f);
        int height = metrics.heightPixels - (int) (metrics.density * 20f);

        if (size != null) {
            width *= size.x;
            height *= size.y;
        }

        return resize(drawable, width, height, width, height);
    }

    /**
     * Keep the ratio while resize the drawable
     *
     * @param drawable the target drawable, which may BitmapDrawable or others
     * @return the resized drawable
     */
    private static Drawable resize(Drawable drawable, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        // Example with intrinsic 200x100 and a 1020x1020 box: 200 < 1020 and 200*1020 >= 100*1020,
        // so height = 100*1020/200 = 510 and width = 1020; neither maximum is exceeded, giving
        // 1020x510.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // The cross-multiplied test picks the axis that reaches its limit first while the aspect
        // ratio is kept, without floating point; the integer division truncates.
        if (width < minWidth && width * minHeight >= height * minWidth) {
            height = height * minWidth / width;
            width = minWidth;
        } else if (height < minHeight && minWidth * height >= width * minHeight) {
            width = width * minHeight / height;
            height = minHeight;
        }

        // Same test for shrinking, run after growing, so an image larger than the box ends up
        // within it.
        if (width > maxWidth && width * maxHeight >= height * maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        } else if (height > maxHeight && maxWidth * height >= width * maxHeight) {
            width = width * maxHeight / height;
            height = maxHeight;
        }

        // setImage reads these bounds back to size the image and blank views.
        drawable.setBounds(0, 0, width, height);

        return drawable;
    }

    /**
     * Sizes the video frame to 16:9 of the screen width using integer math (1080 / 16 = 67, * 9 =
     * 603 px) and replaces any earlier child with the ad's view; returns false when the layout has
     * no ad_video group.
     */
    public boolean setVideo(Context context, TTFeedAd ad) {
        TLog.i("ADS.OTS.LOG.PopupActivity", "ViewHolder setVideo ad mode: [%s] adview: [%s]",ad.getImageMode(), ad.getAdView());
        if (videoView != null) {
            int width = CommonUtil.getScreenWidth(context);

            ViewGroup.LayoutParams msgimglay= videoView.getLayoutParams();
            msgimglay.height = width / 16 *9;
            videoView.setLayoutParams(msgimglay);

            videoView.removeAllViews();
            videoView.addView(ad.getAdView());
            container.setVisibility(ad != null ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        return false;

    }

}
