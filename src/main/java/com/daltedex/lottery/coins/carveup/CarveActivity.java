/*
 * Shows the current carve-up pool and lets the user join it. onCreate registers a state listener
 * with the CarveManager singleton and asks for an update; each state delivered is posted to the UI
 * thread and written into four text views. A successful join asks for another update so the counts
 * refresh. The listener is unregistered in onDestroy, pairing the registration in onCreate.
 */
package com.daltedex.lottery.coins.carveup;

import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.R;
import com.daltedex.lottery.bean.CarveupStateBean;
import com.daltedex.lottery.coins.utils.TimeUtils;

/**
 * The carve-up pool: the running period with its persons, coins each and time left; the user joins
 * it, or goes back to the coin tasks.
 */
public class CarveActivity extends BaseActivity {
    /**
     * Kept in a field so the very same instance can be unregistered in onDestroy; runOnUiThread
     * keeps view changes on the UI thread whatever thread delivers the state.
     */
    private final CarveManager.IStateChange mListener = state -> runOnUiThread(() -> show(state));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carve);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_join).setOnClickListener(v -> CarveManager.getInstance().joinCarveCoins(new CarveManager.IActionCallback() {
            @Override
            public void success() {
                ToastUtil.showMessage(CarveActivity.this, getString(R.string.carve_joined));
                // The true argument here differs from the plain update in onCreate; it follows a
                // join the server accepted.
                CarveManager.getInstance().update(null, true);
            }

            @Override
            public void fail() {
                ToastUtil.showMessage(CarveActivity.this, getString(R.string.coins_request_failed));
            }
        }));
        findViewById(R.id.tv_do_task).setOnClickListener(v -> {
            // The caller gets RESULT_CODE_DO_TASK as this activity's result when the user chooses
            // the tasks instead of joining.
            setResult(CarveManager.RESULT_CODE_DO_TASK);
            finish();
        });
        // Registered before the update is asked for, so the state that update produces reaches the
        // listener.
        CarveManager.getInstance().regiserListener(mListener);
        CarveManager.getInstance().update(null, false);
    }

    private void show(CarveupStateBean state) {
        // A null state, or one arriving after finish, leaves the views as they are. time_left is
        // read as seconds: 3725 shows as 01:02:05.
        if (state == null || isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.tv_period)).setText(state.cur_period);
        ((TextView) findViewById(R.id.tv_persons)).setText(String.valueOf(state.cur_persons));
        ((TextView) findViewById(R.id.tv_coins)).setText(String.valueOf(state.cur_coins));
        ((TextView) findViewById(R.id.tv_timer)).setText(TimeUtils.parseLongToHourTimeString(state.time_left));
    }

    @Override
    protected void onDestroy() {
        CarveManager.getInstance().unRegisterListener(mListener);
        super.onDestroy();
    }
}
