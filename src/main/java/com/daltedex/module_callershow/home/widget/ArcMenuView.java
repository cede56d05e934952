/*
 * A floating menu made of a main button and three item buttons (skin, upload, earn), placed around
 * it by ConstraintLayout circular positioning. Expanding and collapsing animate the items' circle
 * radius between 0 and 64 dp. toggle() and the animator's listeners share mCurrentState and
 * mIsAnimateRunning, so a toggle made while an animation runs is ignored. An item click notifies
 * the optional listener and then collapses the menu. The main button toggles only in dialer mode;
 * otherwise it acts directly as the upload item.
 */
package com.daltedex.module_callershow.home.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class ArcMenuView extends ConstraintLayout {
    public static final String SKIN_MANAGER_PACKAGE_NAME = StringDecoder.decode("");
    public static final String SKIN_MANAGER_APP_NAME = StringDecoder.decode("");
    /**
     * These are state codes kept in mCurrentState. They are only compared, so their numeric values
     * carry no other meaning.
     */
    public static int STATE_EXPANDED = -1;
    public static int STATE_SHRINK = 1;

    private OnMenuItemClickListener mOnMenuItemClickListener;

    private ImageView mMenuIv;
    private ImageView mSkinIv;
    private ImageView mUploadIv;
    private ImageView mEarnIv;

    /**
     * Starts collapsed and changes only in onAnimationEnd, so during an animation it still holds
     * the previous state.
     */
    private int mCurrentState = STATE_SHRINK;
    /**
     * Radius in dp of the circle the three items sit on when expanded; startAnim converts it to
     * pixels each time it runs.
     */
    private static int ARC_RADIUS_DP = 64;

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public ArcMenuView(Context context) {
        super(context);
        init(context);
    }

    public ArcMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.cs_view_arc_menu_layout, this);

        mMenuIv = (ImageView) findViewById(R.id.menu_main_iv);
        mSkinIv = (ImageView) findViewById(R.id.menu_skin_iv);
        mUploadIv = (ImageView) findViewById(R.id.menu_upload_iv);
        mEarnIv = (ImageView) findViewById(R.id.menu_earn_iv);

        // This is the collapsed icon. It is swapped for the close icon when expansion starts and
        // restored when a collapse ends.
        mMenuIv.setImageResource(R.drawable.cs_upload_my_caller_show);

        mMenuIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside dialer mode this button never expands the menu; the click is forwarded
                // as an upload click instead, and nothing happens if no listener is set.
                if (CallerEntry.isInDialerMode()) {
                    toggle();
                } else if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onUploadItemClick(v);
                }

            }
        });

        mSkinIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onSkinItemClick(v);

                }
                // toggle() is called even when no listener is set, so any item click collapses the
                // menu.
                toggle();
            }
        });

        mUploadIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onUploadItemClick(v);
                }
                toggle();
            }
        });

        mEarnIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onEarnItemClick(v);
                }
                toggle();
            }
        });

    }

    /**
     * Collapses only when the menu is not already collapsed. If an animation is running, toggle()
     * drops the call, so a shrink made during an expansion has no effect.
     */
    public void shrink() {
        if (mCurrentState != STATE_SHRINK) {
            toggle();
        }
    }

    public void toggle() {
        // Taps are ignored while animating. The flag is set in onAnimationStart and cleared in
        // onAnimationEnd.
        if (mIsAnimateRunning) return;
        if (mCurrentState == STATE_SHRINK) {
            startAnim(0, ARC_RADIUS_DP, true);
        } else {
            startAnim(ARC_RADIUS_DP, 0, false);
        }
    }

    private boolean mIsAnimateRunning;

    private void startAnim(int fromDp, int toDp, final boolean isVisible) {
        // The animator works in pixels. For example, at density 3 an expansion runs from 0 to 192
        // px, linearly over 233 ms.
        ValueAnimator animator = ValueAnimator.ofInt(DimentionUtil.dp2px(fromDp), DimentionUtil.dp2px(toDp));
        animator.setDuration(233);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the same radius to all three items' circleRadius and reassigns
                // their params, which requests a new layout so the items move outward or inward
                // together.
                int radius = (int) animation.getAnimatedValue();
                ConstraintLayout.LayoutParams skinParams = (LayoutParams) mSkinIv.getLayoutParams();
                skinParams.circleRadius = radius;
                mSkinIv.setLayoutParams(skinParams);

                ConstraintLayout.LayoutParams uploadParams = (LayoutParams) mUploadIv.getLayoutParams();
                uploadParams.circleRadius = radius;
                mUploadIv.setLayoutParams(uploadParams);

                ConstraintLayout.LayoutParams earnParams = (LayoutParams) mEarnIv.getLayoutParams();
                earnParams.circleRadius = radius;
                mEarnIv.setLayoutParams(earnParams);

            }
        });

        animator.addListener(new AnimationUtil.SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The items become visible before the radius grows, so they are seen sliding out
                // from the center. A collapse leaves them visible until it ends.
                if (isVisible) {
                    mSkinIv.setVisibility(View.VISIBLE);
                    mUploadIv.setVisibility(View.VISIBLE);
                    mEarnIv.setVisibility(View.VISIBLE);
                    mMenuIv.setImageResource(R.drawable.cs_home_ad_close);
                }

                mIsAnimateRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Hiding waits until the radius has reached 0. INVISIBLE keeps the items in the
                // layout so their constraints stay valid.
                if (!isVisible) {
                    mSkinIv.setVisibility(View.INVISIBLE);
                    mUploadIv.setVisibility(INVISIBLE);
                    mEarnIv.setVisibility(INVISIBLE);
                    mCurrentState = STATE_SHRINK;
                    mMenuIv.setImageResource(R.drawable.cs_upload_my_caller_show);

                } else {
                    mCurrentState = STATE_EXPANDED;
                }

                mIsAnimateRunning = false;
            }
        });

        animator.start();
    }

    public interface OnMenuItemClickListener {
        void onEarnItemClick(View view);

        void onSkinItemClick(View view);

        void onUploadItemClick(View view);
    }
}
