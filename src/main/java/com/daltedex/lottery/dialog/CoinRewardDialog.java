/*
 * Puts the coin text into the coins_reward string in a CustomDialog 280 dp wide, closed by its OK
 * button.
 */
package com.daltedex.lottery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.daltedex.lottery.R;

/**
 * Tells the user how many coins a task gave.
 */
public class CoinRewardDialog extends CustomDialog {
    public CoinRewardDialog(Context context, String coins) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_coin_reward, null), 280);
        ((TextView) findViewById(R.id.tv_coins)).setText(context.getString(R.string.coins_reward, coins));
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
