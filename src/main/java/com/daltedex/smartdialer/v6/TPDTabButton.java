/*
 * Builds the bottom tab bar's buttons in code and controls what each one displays. Each static
 * factory creates a button, inflates the shared anim tab layout into it, binds the child views
 * through onFinishInflate, then sets that tab's icon and adds the button to the parent with a
 * width shared by every tab. The discovery tab shows a looping Lottie animation with a title
 * instead of its static icon, and changeAnimSelectState swaps between the two. setHasPush and
 * update switch between the normal icon and the push-state icon, and loginUpdate replaces the coin
 * tab's login icon once the user has signed in.
 */
package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.dialer.commercial.util.LottieAnimUtils;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.hunting.matrix_callershow.R;

public class TPDTabButton extends RelativeLayout {

    public static TPDTabButton dialTabBtn(ViewGroup parent, int length) {
        TPDTabButton btn = buttonStyleVerticalImageLabel(parent);
        // The icon comes through SkinManager, so the active skin can supply a different drawable
        // for the same resource id.
        btn.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_home));
        btn.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(btn, getParams(length));
        return btn;
    }

    public static TPDTabButton customStyleTabBtn(ViewGroup parent, int length) {
        TPDTabButton btn = buttonStyleVerticalImageLabel(parent);
        btn.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_custom_style));
        // The red dot shows while the pref is true, and a missing key counts as true. This method
        // only reads the key; it never clears it.
        if (PrefUtil.getKeyBoolean("is_debut4custom_style_tab", true)) {
            TLog.i("TPDTabButton", "btn.redDot.set Visible");
            btn.redDot.setVisibility(View.VISIBLE);
        }
        btn.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(btn, getParams(length));
        return btn;
    }

    public static TPDTabButton discoveryTabBtn(ViewGroup parent, int length) {
        TPDTabButton btn = buttonStyleVerticalImageLabel(parent);
        // The static icon is hidden after onFinishInflate has run update(), which made it visible.
        // The animation is shown in its place until changeAnimSelectState(true) reverses the two.
        btn.mainImage.setVisibility(View.INVISIBLE);
        btn.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_video_special));
        btn.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        btn.mAnimWrapper.setVisibility(View.VISIBLE);
        LottieAnimUtils.startLottieAnim(btn.mAnimImg, "lottie_animations/tab_video_anim", true);
        btn.mTitle.setText("小视频");
        btn.mTitle.setTextColor(Color.parseColor("#ffffff"));
        parent.addView(btn, getParams(length));
        return btn;
    }

    public static TPDTabButton profitTabBtn(ViewGroup parent, int length) {
        TPDTabButton btn = buttonStyleVerticalImageLabel(parent);
        btn.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_wall));
        btn.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(btn, getParams(length));
        return btn;
    }

    public static TPDTabButton coinTabBtn(ViewGroup parent, int length) {
        TPDTabButton btn = buttonStyleVerticalImageLabel(parent);
        int drawableId = R.drawable.tabbar_coin_icon;
        // The login-prompt icon is used only when the user is logged out and EzalterUtil enables
        // the tab login. loginUpdate later switches back to the plain coin icon.
        if (!AccountUtil.isLogged() && EzalterUtil.isTabLoginEnable())
            drawableId = R.drawable.tabbar_coin_icon_login;
        btn.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(drawableId));
        btn.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(btn, getParams(length));
        return btn;
    }

    public void loginUpdate() {
        mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.tabbar_coin_icon));
    }

    private static final String TAG = "TPDTabButton";

    /**
     * Computed once per process from the first length passed in. Later calls return the same
     * object and ignore their length argument.
     */
    private static ViewGroup.LayoutParams sLayoutParams = null;

    private static ViewGroup.LayoutParams getParams(int length) {
        if (sLayoutParams == null) {
            // Width is (screen width minus middle gap) / tab count. With a 1080 px screen, a gap
            // of 0 and 5 tabs, each tab is 216 px wide and fills the parent's height.
            sLayoutParams = new ViewGroup.LayoutParams((ScreenSizeUtil.getScreenSize().widthPixels - getMiddleGapWidth(TPApplication.getAppContext())) / length, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return sLayoutParams;
    }

    /**
     * These views are null until onFinishInflate runs, so every factory goes through animBtn
     * before it touches them.
     */
    ImageView mainImage;
    ImageView mainImageWhenHasPush;
    LottieAnimationView mAnimImg;
    LinearLayout mAnimWrapper;
    TextView mTitle;

    boolean hasPush;
    public View redDot;

    /**
     * Stores the flag and refreshes straight away. update() also runs after binding, so a button
     * that never calls this shows the normal icon.
     */
    public void setHasPush(boolean p) {
        hasPush = p;
        update();
    }

    private void update() {
        // Exactly one of the two icons is visible; GONE rather than INVISIBLE keeps the hidden one
        // out of the layout.
        if (hasPush) {
            mainImage.setVisibility(View.GONE);
            mainImageWhenHasPush.setVisibility(View.VISIBLE);
        } else {
            mainImage.setVisibility(View.VISIBLE);
            mainImageWhenHasPush.setVisibility(View.GONE);
        }
    }

    public TPDTabButton(Context context) {
        super(context);
    }


    public TPDTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TPDTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static TPDTabButton buttonStyleVerticalImageLabel(ViewGroup parent) {
        return animBtn(parent);
    }


    private static TPDTabButton animBtn(ViewGroup parent) {
        TPDTabButton btn = new TPDTabButton(parent.getContext());
        // Inflating with a null root adds the layout as a child with default layout params, not as
        // a merge into this view.
        btn.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_main_anim_tab_bar, null));
        // The framework does not call onFinishInflate for a view built with its constructor, so it
        // is called here to bind the child views before the factory uses them.
        btn.onFinishInflate();
        return btn;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mainImage = (ImageView) findViewById(R.id.tpd_tab_btn_image);
        mainImageWhenHasPush = (ImageView) findViewById(R.id.tpd_tab_btn_image_when_has_push);
        redDot = findViewById(R.id.tpd_tab_btn_red_dot);
        mAnimWrapper = (LinearLayout) findViewById(R.id.ll_anim_wrapper);
        mAnimImg = (LottieAnimationView) findViewById(R.id.tv_anim_image);
        mTitle = (TextView) findViewById(R.id.tv_anim_title);

        update();
    }

    /**
     * The selected state shows the static icon and hides the animation; the unselected state does
     * the reverse. It uses INVISIBLE so the tab keeps its size.
     */
    public void changeAnimSelectState(boolean selected) {
        if (selected) {
            mAnimWrapper.setVisibility(View.INVISIBLE);
            mainImage.setVisibility(View.VISIBLE);
        } else {
            mAnimWrapper.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns 0, so getParams divides the full screen width among the tabs.
     */
    public static int getMiddleGapWidth(Context context) {
        return 0;
    }

}
