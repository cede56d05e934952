/*
 * Shows the daily treasure box. Opening it records a stat and plays a rewarded video through
 * VideoAdAdapter. A finished video reports the open_box task to CoinTaskManager and then shows the
 * coins the server granted. The activity closes when the reward dialog is dismissed, and the video
 * adapter is released in onDestroy.
 */
package com.daltedex.lottery.coins;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.dialog.CoinRewardDialog;
import com.daltedex.lottery.manager.BoxManager;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * The daily treasure box: shown once a day, opened by watching a rewarded video.
 */
public class BoxActivity extends BaseActivity {
    /**
     * These intent keys double as the stat keys in openBox.
     */
    static final String EXTRA_SOURCE = "event_source";
    static final String EXTRA_SESSION = "page_session";
    static final String TASK_OPEN_BOX = "open_box";
    private VideoAdAdapter mVideoAdAdapter;

    public static void start(Context context, int source, String session) {
        Intent intent = new Intent(context, BoxActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_SESSION, session);
        // A context that is not an Activity can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);
        // Marks the box as shown on every onCreate, which BoxManager.canShowBoxToday is then
        // checked against.
        BoxManager.recordBoxShow();
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.iv_box).setOnClickListener(v -> openBox());
    }

    private void openBox() {
        Map<String, Object> values = new HashMap<>();
        // A missing source falls back to 0 and a missing session to null.
        values.put(EXTRA_SOURCE, getIntent().getIntExtra(EXTRA_SOURCE, 0));
        values.put(EXTRA_SESSION, getIntent().getStringExtra(EXTRA_SESSION));
        LotteryStatRecorder.recordEvent("box_open", values);
        // Kept in a field so that onDestroy can release it.
        mVideoAdAdapter = new VideoAdAdapter(this, getResources().getInteger(R.integer.tu_box_video));
        mVideoAdAdapter.requestAd(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                // Reports one open_box completion with 0 coins passed in; the dialog shows the
                // coin_num from the returned TaskBean.
                CoinTaskManager.getInstance().finishTask(TASK_OPEN_BOX, 1, 0, new CoinTaskManager.ITaskFinishState() {
                    @Override
                    public void taskFinished(TaskBean taskBean) {
                        CoinRewardDialog dialog = new CoinRewardDialog(BoxActivity.this, String.valueOf(taskBean.getCoin_num()));
                        // Only the reward path closes the page. After an error toast the box stays
                        // open so the user can tap again.
                        dialog.setOnDismissListener(d -> finish());
                        dialog.show();
                    }

                    @Override
                    public void error(String tips) {
                        // A failed task report only shows a toast.
                        ToastUtil.showMessage(BoxActivity.this, getString(R.string.coins_request_failed));
                    }
                });
            }

            @Override
            public void onAdError() {
                // A video that cannot play leaves the box unopened.
                ToastUtil.showMessage(BoxActivity.this, getString(R.string.video_not_ready));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when the box was never tapped.
        if (mVideoAdAdapter != null) {
            mVideoAdAdapter.destroy();
        }
        super.onDestroy();
    }
}
