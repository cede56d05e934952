/*
 * Shows one ringtone's name and a single action button whose text and effect come from the mode
 * extra. A tap writes the flipped state to EnlargeManager and closes the screen.
 */
package com.daltedex.module_callershow.ringtone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;

/**
 * Turns the louder ringtones on or off: mode 0 offers to make them louder, mode 1 to bring them back. The
 * choice holds for the ringtones set from then on.
 */
public class EnlargeVolumeActivity extends BaseAppCompatActivity {
    private static final String EXTRA_NAME = "ring_name";
    private static final String EXTRA_MODE = "mode";

    /**
     * Only the ring's name is passed, and mode 1 means the louder ringtones are on now. No
     * new-task flag is added, so the context is expected to be an activity.
     */
    public static void start(Context context, ShowRingModel.ResultBean.DataBean ring, int mode) {
        Intent intent = new Intent(context, EnlargeVolumeActivity.class);
        intent.putExtra(EXTRA_NAME, ring.getName());
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_enlarge_volume);
        // A missing extra counts as mode 0, and any mode other than 1 is treated like 0.
        final boolean enlarged = getIntent().getIntExtra(EXTRA_MODE, 0) == 1;
        ((TextView) findViewById(R.id.cs_enlarge_name)).setText(getIntent().getStringExtra(EXTRA_NAME));
        TextView action = (TextView) findViewById(R.id.cs_enlarge_action);
        action.setText(enlarged ? R.string.cs_enlarge_recover : R.string.cs_enlarge_up);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the opposite of the state the screen was opened with, so mode 1 turns
                // enlarging off.
                EnlargeManager.getInstance().setEnlargeState(!enlarged);
                finish();
            }
        });
    }
}
