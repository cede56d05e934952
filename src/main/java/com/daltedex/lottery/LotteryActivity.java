/*
 * A screen driven by LotteryPresenter. onCreate wires the buttons and starts the info and ticker
 * queries, and the presenter answers through the ILotteryAssist methods here. The local count in
 * LotteryChanceManager gates drawing. A draw success opens the doubling dialog; once its video
 * finishes the award is posted, and the award-success dialog offers refreshing or drawing again.
 */
package com.daltedex.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.bean.DanmuListBean;
import com.daltedex.lottery.bean.RewardInfoBean;
import com.daltedex.lottery.dialog.LotterySuccessDialog;
import com.daltedex.lottery.dialog.LotterySuccessDoubleDialog;
import com.daltedex.lottery.dialog.LotteryTitleDialog;
import com.daltedex.lottery.dialog.SignInAndRewardDialog;
import com.daltedex.lottery.manager.LotteryChanceManager;
import com.daltedex.lottery.model.bean.LotteryInfoBean;
import com.daltedex.lottery.model.bean.SignInResultBean;

import java.util.ArrayList;

/**
 * The lottery: its prizes, the draws left, drawing, the doubled award after a video, the daily
 * sign-in and the past winners.
 */
public class LotteryActivity extends BaseActivity implements ILotteryAssist {
    /**
     * The intent extra key for the entry point; onCreate reads it with a default of 0, and it is
     * passed on to the doubling dialog.
     */
    static final String EXTRA_FROM = "from";
    private LotteryPresenter mPresenter;
    /**
     * The latest prize list; it starts empty, so the dialogs get a list even before any query
     * answers.
     */
    private ArrayList<LotteryInfoBean.PrizeInfo> mPrizes = new ArrayList<>();
    /**
     * The award of the latest draw, kept for the video callback and the award-success dialog; null
     * when the server sent none.
     */
    private LotteryInfoBean.AwardInfo mAward;
    private int mFrom;
    private TextView mChanceTv;

    public static void start(int from, Context context) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // Starting an activity from a non-Activity context needs NEW_TASK; an Activity context
        // keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Always adds NEW_TASK, even when called from an Activity.
     */
    public static void startWithNewTask(int from, Context context) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        mFrom = getIntent().getIntExtra(EXTRA_FROM, 0);
        mChanceTv = findViewById(R.id.tv_chance);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_title).setOnClickListener(v -> new LotteryTitleDialog(this).show());
        findViewById(R.id.tv_draw).setOnClickListener(v -> draw());
        // Passes 0 as isChecked, which onCheckinSuccess does not read.
        findViewById(R.id.tv_sign_in).setOnClickListener(v -> mPresenter.postCheckin(0));
        findViewById(R.id.tv_record).setOnClickListener(v -> startActivity(new Intent(this, RewardRecordActivity.class)));
        // Created after the listeners, which touch it only when clicked, after onCreate has
        // returned; it must exist before the two queries below.
        mPresenter = new LotteryPresenter(this);
        mPresenter.queryLotteryInfo();
        mPresenter.getRewardDanmu();
        showChance();
    }

    private void showChance() {
        // Shows the locally kept count, not a server value.
        mChanceTv.setText(getString(R.string.lottery_chance, LotteryChanceManager.getInst().getLotteryChance()));
    }

    /** Draws when a chance is left; the chance is used once the server has drawn. */
    void draw() {
        if (LotteryChanceManager.getInst().getLotteryChance() <= 0) {
            ToastUtil.showMessage(this, getString(R.string.lottery_no_chance));
            return;
        }
        mPresenter.postLottery();
    }

    private void showPrizes(LotteryInfoBean info) {
        // A missing answer or prize list leaves the previous list and rows in place.
        if (info == null || info.getPrize_info() == null) {
            return;
        }
        mPrizes = info.getPrize_info();
        LinearLayout list = findViewById(R.id.ll_prizes);
        // Rows are rebuilt from scratch each time, so repeated queries don't stack duplicates.
        list.removeAllViews();
        for (LotteryInfoBean.PrizeInfo prize : mPrizes) {
            TextView line = new TextView(this);
            line.setText(getString(R.string.lottery_prize_line, prize.getPrize_name(), (int) prize.getPrize_count(), prize.getExchange_min_num()));
            list.addView(line);
        }
    }

    @Override
    public void onQueryLotteryInfoSuccess(LotteryInfoBean info) {
        showPrizes(info);
    }

    @Override
    public void onQueryLotteryInfoFailed() {
        ToastUtil.showMessage(this, getString(R.string.coins_request_failed));
    }

    /** Shows the award, with a video that doubles it. */
    @Override
    public void onPostLotterySuccess(LotteryInfoBean info) {
        LotteryChanceManager.getInst().useLotteryChance();
        // Called right after the count drops, so the label matches the reduced count.
        showChance();
        showPrizes(info);
        mAward = info == null ? null : info.getAward_info();
        String name = mAward == null ? "" : mAward.getAward_name();
        LotterySuccessDoubleDialog dialog = new LotterySuccessDoubleDialog(this, name, mAward, mFrom, null, mPrizes);
        dialog.setListener(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                // Without an award there is nothing to double, so a finished video posts nothing.
                if (mAward != null) {
                    mPresenter.postAward(mAward.getAward_id());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPostLotteryFailed() {
        ToastUtil.showMessage(this, getString(R.string.coins_request_failed));
    }

    @Override
    public void onAwardSuccess() {
        // The refresh callback re-queries the info; the second callback runs draw, which checks
        // the chance count again.
        new LotterySuccessDialog(this, mAward == null ? "" : mAward.getAward_name(), mAward,
                v -> mPresenter.queryLotteryInfo(), this::draw, mPrizes).show();
    }

    @Override
    public void onAwardFailed() {
        ToastUtil.showMessage(this, getString(R.string.coins_request_failed));
    }

    @Override
    public void onCheckinSuccess(int isChecked, SignInResultBean result) {
        new SignInAndRewardDialog(this, getString(R.string.lottery_sign_in_success), null, 0, 1).show();
    }

    @Override
    public void onCheckinFailed(int isChecked, boolean isNetError) {
        // Network errors and other failures get different toasts.
        ToastUtil.showMessage(this, getString(isNetError ? R.string.coins_network_error : R.string.coins_request_failed));
    }

    @Override
    public void onClaimCheckinRewardSuccess(SignInResultBean result) {
    }

    @Override
    public void onClaimCheckinRewardFailed() {
    }

    @Override
    public void onQueryRewardInfoSuccess(RewardInfoBean info) {
    }

    @Override
    public void onQueryRewardInfoFailed() {
    }

    @Override
    public void onQueryRewardDanmuSuccess(DanmuListBean danmu) {
        // Winners are joined with four spaces into one ticker line; a missing bean or list leaves
        // the view as it is.
        if (danmu != null && danmu.win_info != null) {
            ((TextView) findViewById(R.id.tv_danmu)).setText(TextUtils.join("    ", danmu.win_info));
        }
    }

    @Override
    public void onQueryRewardDanmuFailed() {
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
