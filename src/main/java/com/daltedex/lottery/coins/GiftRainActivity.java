/*
 * Runs the red envelope rain. A countdown ticks down, then RedPacketViewHelper launches 40 packets
 * into the rain container and calls back through GiftRainListener as the rain starts, as packets
 * open and as it ends. The opened packets' coins are summed and reported once as the rain task.
 * The reward dialog can report the same sum again as a doubled claim after a video. Closing the
 * dialog returns RESULT_OK and finishes; onDestroy stops both the timer and the rain.
 */
package com.daltedex.lottery.coins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.coins.giftrain.GiftRainRewardDialog;
import com.daltedex.lottery.coins.giftrain.GiftRainViewParam;
import com.daltedex.lottery.coins.giftrain.RedPacket;
import com.daltedex.lottery.coins.giftrain.RedPacketInfo;
import com.daltedex.lottery.coins.giftrain.RedPacketRes;
import com.daltedex.lottery.coins.giftrain.RedPacketViewHelper;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The red envelope rain: a short countdown, then packets fall and each one touched opens its coins;
 * the coins opened are reported as the rain task, and a video can double them.
 */
public class GiftRainActivity extends BaseActivity implements RedPacketViewHelper.GiftRainListener {
    /**
     * These extra keys also serve as the stat keys for gift_rain_show.
     */
    static final String EXTRA_SOURCE = "event_source";
    static final String EXTRA_CLICK_CODE = "click_code";
    /**
     * Number of packets made for each rain.
     */
    static final int PACKET_COUNT = 40;
    /** One packet in this many is golden and worth more. */
    static final int GOLDEN_EVERY = 8;
    private RedPacketViewHelper mHelper;
    private CountDownTimer mCountDown;
    private TextView mScoreTv;
    private int mScore;

    public static void start(Context context) {
        Intent intent = new Intent(context, GiftRainActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK once the user closes the reward dialog; an error path finishes
     * without setting a result.
     */
    public static void startForResult(Activity activity, int requestCode, int source, int clickCode) {
        Intent intent = new Intent(activity, GiftRainActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_CLICK_CODE, clickCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_rain);
        mScoreTv = findViewById(R.id.tv_score);
        Map<String, Object> values = new HashMap<>();
        values.put(EXTRA_SOURCE, getIntent().getIntExtra(EXTRA_SOURCE, 0));
        values.put(EXTRA_CLICK_CODE, getIntent().getIntExtra(EXTRA_CLICK_CODE, 0));
        LotteryStatRecorder.recordEvent("gift_rain_show", values);
        TextView countDownTv = findViewById(R.id.tv_countdown);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        // The helper gets only a weak reference, so it does not hold the activity strongly.
        mHelper = new RedPacketViewHelper(new WeakReference<>(this));
        // Counts down GIFT_RAIN_COUNT_DOWN_TIME seconds, ticking once per second.
        mCountDown = new CountDownTimer(RedPacketRes.GIFT_RAIN_COUNT_DOWN_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. For example, 2400 ms left shows 3 and 1 ms left
                // shows 1, so a 0 never appears before onFinish.
                countDownTv.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                countDownTv.setVisibility(View.GONE);
                ViewGroup container = findViewById(R.id.rain_container);
                int[] location = new int[2];
                // The container's screen position goes to GiftRainViewParam as top first, then
                // left.
                container.getLocationOnScreen(location);
                mHelper.launchGiftRainRocket(makePackets(), GiftRainActivity.this, container,
                        new GiftRainViewParam(location[1], location[0]));
            }
        }.start();
    }

    /** The rain's packets: coins of 1 to 10 each, golden ones worth 10 more. */
    static List<RedPacketInfo> makePackets() {
        Random random = new Random();
        List<RedPacketInfo> packets = new ArrayList<>();
        for (int i = 0; i < PACKET_COUNT; i++) {
            // Indexes 0, 8, 16, 24 and 32 are golden, which gives 5 golden packets out of 40.
            boolean golden = i % GOLDEN_EVERY == 0;
            // Normal packets are worth 1 to 10 coins and golden ones 11 to 20, because nextInt(10)
            // gives 0 to 9.
            packets.add(new RedPacketInfo("coin_" + i, golden ? RedPacketRes.GOLDEN_COIN_TYPE : RedPacketRes.NORMAL_COIN_TYPE,
                    1 + random.nextInt(10) + (golden ? 10 : 0)));
        }
        return packets;
    }

    @Override
    public void startLaunch() {
        // Resets the score at launch so that a new rain starts from 0.
        mScore = 0;
    }

    @Override
    public void startRain() {
        mScoreTv.setText(getString(R.string.gift_rain_score, mScore));
    }

    @Override
    public void onRedPackOpen(RedPacket redPacket) {
        // Adds the packet's prize to the running score.
        mScore += redPacket.getPrizeInfo().getPrize();
        // Updates the label through runOnUiThread, whichever thread the helper calls from.
        runOnUiThread(() -> mScoreTv.setText(getString(R.string.gift_rain_score, mScore)));
    }

    @Override
    public void endRain(List<RedPacketInfo> openedRedPacket) {
        // The reported total comes from the helper's list of opened packets, not from mScore.
        int coins = 0;
        for (RedPacketInfo info : openedRedPacket) {
            coins += info.getPrize();
        }
        int source = getIntent().getIntExtra(EXTRA_SOURCE, 0);
        // A rain with nothing opened shows a 0 reward without calling the server.
        if (coins == 0) {
            showReward(0, source, 0);
            return;
        }
        final int won = coins;
        // Reports the rain once, passing 1 and the summed coins; the dialog shows coin_num from
        // the returned TaskBean.
        CoinTaskManager.getInstance().finishTask(CoinTaskManager.RED_ENVELOPE_RAIN, 1, won, new CoinTaskManager.ITaskFinishState() {
            @Override
            public void taskFinished(TaskBean taskBean) {
                showReward(taskBean.getCoin_num(), source, won);
            }

            @Override
            public void error(String tips) {
                // A failed report shows a toast and closes the page without a result.
                ToastUtil.showMessage(GiftRainActivity.this, getString(R.string.coins_request_failed));
                finish();
            }
        });
    }

    /** Shows what the rain gave; watching the video reports the rain again, doubled. */
    private void showReward(int coins, int source, int won) {
        // Skips the dialog when the activity is already closing, for example after the user closed
        // it during the request.
        if (isFinishing()) {
            return;
        }
        GiftRainRewardDialog dialog = new GiftRainRewardDialog(this, coins, source, v -> {
            // Closing the dialog is the only path that sets RESULT_OK.
            setResult(RESULT_OK);
            finish();
        });
        dialog.setListener(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                // The doubled claim reports the same task again with 2 and the same summed coins.
                // The dialog is dismissed on both success and error.
                CoinTaskManager.getInstance().finishTask(CoinTaskManager.RED_ENVELOPE_RAIN, 2, won, new CoinTaskManager.ITaskFinishState() {
                    @Override
                    public void taskFinished(TaskBean taskBean) {
                        ToastUtil.showMessage(GiftRainActivity.this, getString(R.string.coins_reward, String.valueOf(taskBean.getCoin_num())));
                        dialog.dismiss();
                    }

                    @Override
                    public void error(String tips) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from launching a rain into a destroyed activity, and
        // endGiftRain stops any rain already running.
        mCountDown.cancel();
        mHelper.endGiftRain();
        super.onDestroy();
    }
}
