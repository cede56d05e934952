/*
 * Shows the last carve-up period's result from two intent extras, the period name and the coin
 * count, and closes on the OK button.
 */
package com.daltedex.lottery.coins.carveup;

import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.lottery.R;

/**
 * The coins the user got from the last carve-up period.
 */
public class CarveFinishActivity extends BaseActivity {
    public static final String EXTRA_LAST_PERIOD = "last_period";
    public static final String EXTRA_LAST_COINS = "last_coins";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carve_finish);
        // A missing period shows as empty text, and a missing coin count shows as 0 inside the
        // coins_reward string.
        String period = getIntent().getStringExtra(EXTRA_LAST_PERIOD);
        ((TextView) findViewById(R.id.tv_period)).setText(period == null ? "" : period);
        ((TextView) findViewById(R.id.tv_coins)).setText(getString(R.string.coins_reward, String.valueOf(getIntent().getIntExtra(EXTRA_LAST_COINS, 0))));
        findViewById(R.id.tv_ok).setOnClickListener(v -> finish());
    }
}
