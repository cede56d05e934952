package com.daltedex.lottery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.R;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PermissionGuideDialog extends Dialog {

    public PermissionGuideDialog(@NonNull Context context) {
        super(context);
        init(null, null);
    }
    public PermissionGuideDialog(Context context, List<String> permissions, String preDesc) {
        super(context);
        init(permissions, preDesc);
        Map<String, Object> info = new HashMap<>() ;
        info.put(StringDecoder.decode(""), preDesc);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), info);
    }

    private void init(List<String> permissions, final String preDesc) {
        setContentView(R.layout.cs_dialog_permission_guide_custom);
        TextView tvDesc = findViewById(R.id.tv_desc);
        if(permissions != null && permissions.size() > 0) {
            tvDesc.setText(getPermissionDesc(permissions, preDesc));
        }
        findViewById(R.id.tv_positive).setOnClickListener(new PermissionGuideDialog$1(this, preDesc));

        findViewById(R.id.tv_negative).setOnClickListener(new PermissionGuideDialog$2(this, preDesc));
        setCancelable(false);
    }

    private String getPermissionDesc(List<String> permissions, String preDesc) {
        String SIMPLE_DESC = preDesc + StringDecoder.decode("") + LotteryEntry.getAppContext().getResources().getString(R.string.app_name)
                + StringDecoder.decode("");

        Set<String> reasons = new HashSet<>();

        // each known permission adds the reason it is needed; other permissions are skipped
        for(String permission : permissions) {
            if (permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))) {
                if(Build.VERSION.SDK_INT >= 28) {
                    reasons.add(StringDecoder.decode(""));
                } else {
                    reasons.add(StringDecoder.decode(""));
                }
            } else if (permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            }
        }

        if(reasons.size() > 0) {
            StringBuilder joinReason = new StringBuilder();
            for(String reason: reasons) {
                joinReason.append(reason + StringDecoder.decode(""));
            }
            return String.format(SIMPLE_DESC, joinReason.substring(0, joinReason.length() -1));
        } else {
            return "";
        }


    }

    public abstract void onPositiveClick();
    public abstract void onNegativeClick();

    @Override
    public void onBackPressed() {

    }
}
