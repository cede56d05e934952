package com.daltedex.smartdialer.feedback;

import android.os.Bundle;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.dialer.base.ui.FuncBarSecondaryView;
import com.hunting.matrix_callershow.R;

/**
 * Screen opened from the settings suggestion entry. Every creation, including after recreation,
 * records one click.
 */
public class ArgumentDaltedexActivity extends TPBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded before the layout is set, so the click still counts if inflation throws.
        StatRecorder.record("path_matrix_callershow_settings", "key_suggestion_click", 1);

        setContentView(SkinManager.getInst().inflate(this, R.layout.scr_argument_daltedex));

        FuncBarSecondaryView secondaryView = findViewById(com.daltedex.lottery.R.id.funcbar_secondary);
        // The bar's back button goes through onBackPressed, so it acts like the system back key.
        secondaryView.findViewById(com.daltedex.lottery.R.id.funcbar_back).setOnClickListener(new ArgumentDaltedexActivity$1(this));
    }
}
