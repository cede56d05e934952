/*
 * Shows the user's coin total from the intent, then loads the history from LotteryService and
 * inflates one row per item. A "go to tasks" link appears only when the caller allows it, and it
 * finishes this page after jumping to the task tab. The request's subscription is held in a
 * CompositeSubscription and cleared in onDestroy.
 */
package com.daltedex.lottery.coins;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.ActsEnter;
import com.daltedex.lottery.R;
import com.daltedex.lottery.bean.HistoryModel;
import com.daltedex.lottery.model.LotteryService;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The user's coin total and history; with tasks left it offers to go to them.
 */
public class CoinsHistoryActivity extends BaseActivity {
    public static final String EXTRA_TOTAL_COINS = "total_coins";
    public static final String EXTRA_TASK_ENABLE = "task_enable";
    /**
     * Holds the history request so that onDestroy can drop it.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coins_history);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_total)).setText(String.valueOf(getIntent().getIntExtra(EXTRA_TOTAL_COINS, 0)));
        View goTask = findViewById(R.id.tv_go_task);
        // A missing extra hides the link.
        goTask.setVisibility(getIntent().getBooleanExtra(EXTRA_TASK_ENABLE, false) ? View.VISIBLE : View.GONE);
        goTask.setOnClickListener(v -> {
            // Jumps to the task tab first, then closes this page so that back does not return
            // here.
            ActsEnter.gotoCoinsTabTask();
            finish();
        });
        // The request carries the account's auth token, and its reply is observed on the main
        // thread so the views can be touched.
        mCompositeSubscription.add(NetHandler.createService(LotteryService.class)
                .queryCoinsHistory(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Success needs a non-null response with resultCode 2000 and a non-null
                    // result. Any other reply shows the request-failed toast, and a thrown error
                    // shows the network toast.
                    if (response != null && response.resultCode == 2000 && response.result != null) {
                        showHistory(response.result);
                    } else {
                        ToastUtil.showMessage(this, getString(R.string.coins_request_failed));
                    }
                }, throwable -> ToastUtil.showMessage(this, getString(R.string.coins_network_error))));
    }

    private void showHistory(HistoryModel history) {
        // A null list leaves the history empty and shows no message.
        if (history.history == null) {
            return;
        }
        LinearLayout list = findViewById(R.id.ll_history);
        for (HistoryModel.Item item : history.history) {
            // Inflating with attach set to false takes the list's layout params; the row is added
            // explicitly below.
            View line = getLayoutInflater().inflate(R.layout.item_coins_history, list, false);
            ((TextView) line.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) line.findViewById(R.id.tv_time)).setText(item.time);
            ((TextView) line.findViewById(R.id.tv_coins)).setText(getString(R.string.coins_change, item.coin_num));
            list.addView(line);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing unsubscribes, so a late reply no longer calls back into this destroyed
        // activity.
        mCompositeSubscription.clear();
        super.onDestroy();
    }
}
