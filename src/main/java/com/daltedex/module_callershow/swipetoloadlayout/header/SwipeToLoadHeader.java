/*
 * Refresh header that plays a Lottie animation while a refresh runs and cancels it when the
 * refresh completes. The animation view is looked up in onFinishInflate, so the header must be
 * inflated from a layout containing it before any refresh callback reaches the start or stop
 * helpers. The other callbacks only log, and onMove stops early once the move is complete.
 */
package com.daltedex.module_callershow.swipetoloadlayout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class SwipeToLoadHeader extends SwipeRefreshHeaderLayout {


    private static final String TAG = StringDecoder.decode("");
    /**
     * Pixel height of the header, read from a dimension resource in the constructor.
     */
    private final int mHeaderHeight;
    private LottieAnimationView mPanda;

    public SwipeToLoadHeader(Context context) {
        // Both shorter constructors chain into the three-argument one, so mHeaderHeight is set
        // whichever constructor is used.
        this(context, null);
    }

    public SwipeToLoadHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.cs_refresh_header_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPanda = findViewById(R.id.layout_like_news_refresh_header_panda);
        // Starting and then at once cancelling leaves the header idle after inflation instead of
        // playing.
        startGifAnimation();
        stopGifAnimation();
    }

    @Override
    public void onRefresh() {
         //播放正在刷新的gif动画
        startGifAnimation();
    }

    @Override
    public void onPrepare() {
        TLog.i(TAG, StringDecoder.decode(""));
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        TLog.d(TAG, StringDecoder.decode(""), isComplete, yScrolled);
        if (isComplete) {
            return;
        }
        if ( mHeaderHeight > yScrolled) {

        } else {

        }
    }

    @Override
    public void onRelease() {
        TLog.i(TAG, StringDecoder.decode(""));
    }

    @Override
    public void onComplete() {
        TLog.i(TAG, StringDecoder.decode(""));
        stopGifAnimation();
    }

    @Override
    public void onReset() {
        TLog.i(TAG, StringDecoder.decode(""));
    }

    private void stopGifAnimation() {
        mPanda.cancelAnimation();
    }

    private void startGifAnimation() {
        LottieAnimUtils.startLottieAnim(mPanda, StringDecoder.decode(""), true);
    }


}
