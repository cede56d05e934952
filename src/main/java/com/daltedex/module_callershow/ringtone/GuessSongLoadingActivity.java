/*
 * Shows a loading screen with a looping Lottie animation and a progress bar. timer counts 0 to 100
 * in steps posted 20 ms apart, about two seconds in total. At 100 it opens GuessSongNameActivity
 * if the network is up, otherwise it shows a toast, and it finishes in both cases. The int event
 * source from the launching intent (default 1) is recorded and passed on to the next screen.
 */
package com.daltedex.module_callershow.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class GuessSongLoadingActivity extends AppCompatActivity {

    private RoundCornerProgressBar mProgressBar;
    private LottieAnimationView mSingerLottie;
    private TextView mPercent;
    private int iEventSource;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentStatusBar(this, false);
        setContentView(R.layout.cs_activity_guess_song_loading);
        iEventSource = getIntent().getIntExtra(StringDecoder.decrypt(""), 1);
        initViews();
        bindEvents();
        initData();
        ModuleUsageUtil.Coin.openGuessSongLoading("" + iEventSource);
    }

    /**
     * Back is swallowed so the countdown cannot be left before it ends.
     */
    @Override
    public void onBackPressed() {
        //do nothing here
    }

    private void initViews() {
        mProgressBar = findViewById(R.id.round_corner_progress);
        mSingerLottie = findViewById(R.id.guess_song_singer);
        mPercent = findViewById(R.id.percent_content);

    }

    private void initData() {
        LottieAnimUtils.startLottieAnim(mSingerLottie, StringDecoder.decrypt(""), true);
        timer(0);
    }

    /**
     * Each call shows percent and posts the next step (percent + 1) on the text view's handler.
     * For example, 0 leads to 100 after 100 posts of 20 ms each.
     */
    private void timer(int percent) {
        mProgressBar.setProgress(percent);
        // The text is the number followed by a decoded suffix.
        mPercent.setText(percent + StringDecoder.decrypt(""));
        if (percent < 100) {
            mPercent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timer(percent + 1);
                }
            }, 20);
        } else {
            // This is the commercial adbase NetworkUtil, not the one in this package.
            if (com.daltedex.dialer.commercial.adbase.util.NetworkUtil.isNetworkAvailable()) {
                Intent intent = new Intent(GuessSongLoadingActivity.this, GuessSongNameActivity.class);
                intent.putExtra(StringDecoder.decrypt(""), iEventSource);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showMessage(GuessSongLoadingActivity.this, StringDecoder.decrypt(""));
                finish();
            }
        }
    }

    private void bindEvents() {

    }

}
