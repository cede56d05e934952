/*
 * The setters record the target, hint style, light shape, dim alpha and dismiss listener, and
 * return the helper for chaining. addView must come before postShow, which needs the target. show
 * maps the target's bounds into decor-view coordinates, builds a GuideView around them, places the
 * style's hint inside and lays it over the decor view. viewDismiss removes it and then tells the
 * listener.
 */
package com.daltedex.module_callershow.ringtone.guide;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.ringtone.guide.style.CenterBottomStyle;

/** Builds and shows a guide: the screen dimmed but for one view, with a hint view under it. */
public class GuideViewHelper {
    private final Activity mActivity;
    private View mTarget;
    private CenterBottomStyle mStyle;
    private LightType mType = LightType.RECTANGLE;
    /**
     * Out of 255, so by default the screen is dimmed to about 59% black.
     */
    private int mAlpha = 150;
    private GuideView.OnDismissListener mDismissListener;
    private GuideView mGuideView;

    public GuideViewHelper(Activity activity) {
        mActivity = activity;
    }

    public GuideViewHelper addView(View target, CenterBottomStyle style) {
        mTarget = target;
        mStyle = style;
        return this;
    }

    public GuideViewHelper type(LightType type) {
        mType = type;
        return this;
    }

    public GuideViewHelper alpha(int alpha) {
        mAlpha = alpha;
        return this;
    }

    public GuideViewHelper onDismiss(GuideView.OnDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    /** Shows the guide once the guided view is laid out. */
    public void postShow() {
        // Posting to the target's queue runs show after the pending layout, so the target's size
        // and place are known.
        mTarget.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        int[] target = new int[2];
        int[] origin = new int[2];
        mTarget.getLocationOnScreen(target);
        decor.getLocationOnScreen(origin);
        // Screen positions minus the decor's origin give decor coordinates: a target at y 324
        // under a decor at y 24 gets top 300.
        float left = target[0] - origin[0];
        float top = target[1] - origin[1];
        RectF light = new RectF(left, top, left + mTarget.getWidth(), top + mTarget.getHeight());
        mGuideView = new GuideView(mActivity, light, mType, mAlpha);
        mGuideView.addView(mStyle.getHintView(), mStyle.layoutParams(light));
        decor.addView(mGuideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void viewDismiss() {
        // Nothing happens, and the listener is not called, if no guide is showing.
        if (mGuideView == null) {
            return;
        }
        ((ViewGroup) mGuideView.getParent()).removeView(mGuideView);
        mGuideView = null;
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
}
