/*
 * A pass-through screen that opens the coin page intent and finishes, so going back skips it.
 */
package com.daltedex.smartdialer.hometown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.utils.IntentUtil;

/** The task center of the hometown bonus: the coins tab, where the tasks are. */
public class TaskCenterActivity extends Activity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, TaskCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page opened is whatever IntentUtil maps the argument 2 to.
        startActivity(IntentUtil.getCoinPageIntent(2));
        finish();
    }
}
