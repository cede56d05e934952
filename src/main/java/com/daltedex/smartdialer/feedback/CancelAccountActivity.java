package com.daltedex.smartdialer.feedback;

import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.permission.utils.TPBaseActivity;
import com.hunting.matrix_callershow.R;

/**
 * 账户注销界面
 */
public class CancelAccountActivity extends TPBaseActivity {
    /**
     * Package-visible so the request callbacks can reach it. It is null until onCreate assigns it.
     */
    TextView mBtnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_src_cancel_account);

        TextView back = findViewById(R.id.tv_funcbar_back);
        // 图标字体中的返回图标
        back.setTypeface(TouchPalTypeface.ICON1_V6);
        back.setText("L");
        // Back only closes this screen and sends no cancellation request.
        back.setOnClickListener(new CancelAccountActivity$1(this));

        mBtnCancel = findViewById(R.id.btn_cancel_account);
        mBtnCancel.setOnClickListener(new CancelAccountActivity$2(this));
    }
}
