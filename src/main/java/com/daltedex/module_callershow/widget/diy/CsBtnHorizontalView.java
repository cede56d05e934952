/*
 * Incoming-call widget where the user presses a middle handle and drags it sideways. A plain tap
 * on the answer or decline image also counts. onTouchEvent keeps all gesture state in fields. A
 * press on the handle hides the Lottie hint, shows the static handle image and saves its edges.
 * Each move shifts the handle by the x change since the previous event. Release or cancel puts the
 * handle back and shows the hint again. Results go out through the listener given to
 * setActionListener.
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
 * 横向按住模式
 */
public class CsBtnHorizontalView extends RelativeLayout implements IIcomingCallView {
    private ImageView mImgReceive;
    private ImageView mImgDeny;
    private ImageView mImgMiddle;
    private LottieAnimationView mAnimView;
    private View mRoot;
    /**
     * The x of the previous touch event, rewritten after every event, so each move is measured
     * from it.
     */
    private float mLastX;
    private IWidgetClickListener mListener;
    /**
     * The handle's left and right edges at the moment it was pressed, used to put it back after
     * release or cancel.
     */
    private int mBaseL;
    private int mBaseR;
    /**
     * True while no handle drag is in progress and the hint is showing; false from a press on the
     * handle until release or cancel.
     */
    private boolean mAnimShowAble = true;
    /**
     * Set when the press lands inside that image's x range, so a release in the same range counts
     * as a tap.
     */
    private boolean mReceiveClick = false;
    private boolean mDenyClick = false;

    public CsBtnHorizontalView(Context context) {
        super(context);
        init();
    }

    public CsBtnHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CsBtnHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns true for every event, even a press outside all three images, so this view keeps
     * getting the rest of the gesture. Only x is tested, so a press anywhere within an image's
     * horizontal span counts, whatever its height.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The comparisons are strict, so a press exactly on an edge misses. The handle is
                // INVISIBLE while the hint shows, but it keeps its bounds, so this test still
                // works.
                if (mImgMiddle.getLeft() < x && mImgMiddle.getRight() > x) {
                    mAnimShowAble = false;
                    mBaseL = mImgMiddle.getLeft();
                    mBaseR = mImgMiddle.getRight();
                    hideAnimView();
                }
                if (mImgReceive.getLeft() < x && mImgReceive.getRight() > x) {
                    mReceiveClick = true;
                }
                if (mImgDeny.getLeft() < x && mImgDeny.getRight() > x) {
                    mDenyClick = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag is decided by where the finger lifts. Past the answer image's left edge
                // answers, and otherwise left of the decline image's right edge declines. For
                // example, with decline at 0–150 and answer at 570–720, lifting at 600 answers, at
                // 100 declines and at 360 does neither.
                if (!mAnimShowAble) {
                    if (mImgReceive.getLeft() < x) {
                        if (mListener != null) {
                            mListener.onPickupClick();
                        }
                    } else if (mImgDeny.getRight() > x) {
                        if (mListener != null) {
                            mListener.onHangupClick();
                        }
                    }
                    // layout() moves the view without changing its layout params, so the handle is
                    // put back by hand to the edges saved at the press.
                    mImgMiddle.layout(mBaseL, mImgMiddle.getTop(), mBaseR, mImgMiddle.getBottom());
                    mAnimShowAble = true;
                    showAnimView();
                }

                // A tap needs both press and release inside the same image's x range. The flag is
                // cleared whether or not it fired.
                if (mReceiveClick) {
                    if (mImgReceive.getLeft() < x && mImgReceive.getRight() > x) {
                        if (mListener != null) {
                            mListener.onPickupClick();
                        }
                    }
                    mReceiveClick = false;
                }

                if (mDenyClick) {
                    if (mImgDeny.getLeft() < x && mImgDeny.getRight() > x) {
                        if (mListener != null) {
                            mListener.onHangupClick();
                        }
                    }
                    mDenyClick = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mAnimShowAble) {
                    // Positive when the finger moved left. For example, a last x of 200 and a new
                    // x of 230 gives -30, and subtracting it moves both edges 30 px right with the
                    // finger.
                    int distance = (int) (mLastX - x);
                    mImgMiddle.layout(mImgMiddle.getLeft() - distance, mImgMiddle.getTop(),
                            mImgMiddle.getRight() - distance, mImgMiddle.getBottom());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture fires no callback but restores the handle and hint just as a
                // release does, and drops any pending tap.
                if (!mAnimShowAble) {
                    mImgMiddle.layout(mBaseL, mImgMiddle.getTop(), mBaseR, mImgMiddle.getBottom());
                    mAnimShowAble = true;
                    showAnimView();
                }
                mReceiveClick = false;
                mDenyClick = false;
                break;
            default:
                break;
        }
        // Saved after every action, so the next move's delta starts from this event.
        mLastX = x;
        return true;
    }

    private void init() {
        // With a null parent the layout's root params are dropped; the addView call at the end of
        // init makes it fill this view.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.cs_incomingcall_diy_model_h, null);
        mImgReceive = (ImageView) mRoot.findViewById(R.id.img_right_btn);
        mImgDeny = (ImageView) mRoot.findViewById(R.id.img_left_btn);
        mImgMiddle = (ImageView) mRoot.findViewById(R.id.img_middle_btn);
        mAnimView = (LottieAnimationView) mRoot.findViewById(R.id.img_middle_anim);
        // The hint animation is started once here. showAnimView and hideAnimView only switch
        // visibility between it and the static handle.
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
        // INVISIBLE rather than GONE keeps the handle's layout space, which the press test in
        // onTouchEvent reads.
        mImgMiddle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setActionListener(IWidgetClickListener listener) {
        mListener = listener;
    }

    @Override
    public void changeButtonBg(int resourceAcc, int resourceDec) {
        mImgReceive.setImageResource(resourceAcc);
        mImgDeny.setImageResource(resourceDec);
    }
}
