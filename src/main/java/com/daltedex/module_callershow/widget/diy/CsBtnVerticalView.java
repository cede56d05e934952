/*
 * Incoming-call widget where the user presses a middle handle and drags it up or down. A plain tap
 * on the answer or decline image also counts. onTouchEvent holds the gesture in fields. A press on
 * the handle hides the Lottie hint, shows the static handle and saves its top and bottom. Each
 * move shifts the handle by the y change since the last event. Release or cancel restores the
 * saved edges and the hint. Callbacks reach the listener given to setActionListener.
 */
package com.daltedex.module_callershow.widget.diy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.wedget.IIcomingCallView;
import com.daltedex.module_callershow.incomingcall.wedget.IWidgetClickListener;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * 竖向按住模式
 */
public class CsBtnVerticalView extends RelativeLayout implements IIcomingCallView {
    private ImageView mImgReceive;
    private ImageView mImgDeny;
    private ImageView mImgMiddle;
    private LottieAnimationView mAnimView;
    private View mRoot;
    /**
     * The y of the previous touch event, rewritten at the end of every event, so moves are
     * measured from it.
     */
    private float mLastY;
    private IWidgetClickListener mListener;
    /**
     * The handle's top and bottom at the moment it was pressed, used to restore it after the
     * gesture.
     */
    private int mBaseT;
    private int mBaseB;
    /**
     * False only between a press on the handle and the following release or cancel, while the
     * static handle replaces the hint.
     */
    private boolean mAnimShowAble = true;

    /**
     * Each flag marks a press that began inside that image's y range, so a release in the same
     * range counts as a tap.
     */
    private boolean mReceiveClick = false;
    private boolean mDenyClick = false;

    public CsBtnVerticalView(Context context) {
        super(context);
        init();
    }

    public CsBtnVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CsBtnVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns true for every event so this view keeps the whole gesture once it gets the press.
     * Only y is tested, so a press counts anywhere across an image's vertical span, whatever its
     * x.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float Y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Strict comparisons mean a press exactly on an edge misses. The INVISIBLE handle
                // keeps its bounds, so it can be hit while the hint is shown.
                if (mImgMiddle.getTop() < Y && mImgMiddle.getBottom() > Y) {
                    mAnimShowAble = false;
                    mBaseT = mImgMiddle.getTop();
                    mBaseB = mImgMiddle.getBottom();
                    hideAnimView();
                }
                if (mImgReceive.getTop() < Y && mImgReceive.getBottom() > Y) {
                    mReceiveClick = true;
                }

                if (mImgDeny.getTop() < Y && mImgDeny.getBottom() > Y) {
                    mDenyClick = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a drag, lifting below the answer image's top edge answers, and otherwise
                // lifting above the decline image's bottom edge declines. For example, with
                // decline at 0–150 and answer at 570–720, lifting at 600 answers, at 100 declines
                // and at 360 does neither.
                if (!mAnimShowAble) {
                    if (mImgReceive.getTop() < Y) {
                        if (mListener != null) {
                            mListener.onPickupClick();
                        }
                    } else if (mImgDeny.getBottom() > Y) {
                        if (mListener != null) {
                            mListener.onHangupClick();
                        }
                    }
                    // layout() does not change layout params, so the handle is moved back by hand
                    // to the saved top and bottom.
                    mImgMiddle.layout(mImgMiddle.getLeft(), mBaseT, mImgMiddle.getRight(), mBaseB);
                    mAnimShowAble = true;
                    showAnimView();
                }

                // A tap fires only when the release is in the same image's y range as the press.
                // The flag is reset either way.
                if (mReceiveClick) {
                    if (mImgReceive.getTop() < Y && mImgReceive.getBottom() > Y) {
                        if (mListener != null) {
                            mListener.onPickupClick();
                        }
                    }
                    mReceiveClick = false;
                }

                if (mDenyClick) {
                    if (mImgDeny.getTop() < Y && mImgDeny.getBottom() > Y) {
                        if (mListener != null) {
                            mListener.onHangupClick();
                        }
                    }
                    mDenyClick = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (!mAnimShowAble) {
                    // Positive when the finger moved up. For example, a last y of 500 and a new y
                    // of 460 gives 40, and subtracting it raises both edges by 40 px.
                    int distance = (int) (mLastY - Y);
                    mImgMiddle.layout(mImgMiddle.getLeft(), mImgMiddle.getTop() - distance,
                            mImgMiddle.getRight(), mImgMiddle.getBottom() - distance);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel restores the handle and hint like a release but fires nothing, and it
                // clears both tap flags.
                if (!mAnimShowAble) {
                    mImgMiddle.layout(mImgMiddle.getLeft(), mBaseT, mImgMiddle.getRight(), mBaseB);
                    mAnimShowAble = true;
                    showAnimView();
                }
                mReceiveClick = false;
                mDenyClick = false;
                break;
            default:
                break;
        }
        // Stored after every action so the next move's delta is taken from this event.
        mLastY = Y;
        return true;
    }

    private void init() {
        // A null parent drops the layout's root params; the addView call at the end of init makes
        // it fill this view.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.cs_incomingcall_diy_model_v, null);
        mImgReceive = (ImageView) mRoot.findViewById(R.id.img_right_btn);
        mImgDeny = (ImageView) mRoot.findViewById(R.id.img_left_btn);
        mImgMiddle = (ImageView) mRoot.findViewById(R.id.img_middle_btn);
        mAnimView = (LottieAnimationView) mRoot.findViewById(R.id.img_middle_anim);
        // The hint animation starts once here, and the show and hide helpers only swap visibility
        // between it and the static handle.
        LottieAnimUtils.startLottieAnim(mAnimView, StringDecoder.decode(""), true);
        showAnimView();
        addView(mRoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void hideAnimView() {
        mAnimView.setVisibility(View.GONE);
        mImgMiddle.setVisibility(View.VISIBLE);
    }

    private void showAnimView() {
        mAnimView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the handle's layout space, so its top and bottom stay valid for the
        // press test.
        mImgMiddle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setActionListener(IWidgetClickListener listener) {
        mListener = listener;
    }

    @Override
    public void changeButtonBg(int resourceAcc, int resourceDec) {
        // resourceAcc sets the answer image and resourceDec the decline image.
        mImgReceive.setImageResource(resourceAcc);
        mImgDeny.setImageResource(resourceDec);
    }
}
