package com.daltedex.permission.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.permission.R;
import com.daltedex.permission.WindowUtils;
import com.daltedex.permission.utils.callershow.IntentManger;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * 显示/关闭悬浮窗引导
 */
public class WindowGuideManager {

    public static final String ACTION_CLOSE_FLOAT_WINDOW = StringDecoder.decode("");
    private static final String TAG = WindowGuideManager.class.getName();

    private volatile static WindowGuideManager sInstance;
    private Context mContext;
    private Context sAppContext;
    private View sFloatView;
    private boolean sShown = false;

    private WindowGuideManager() {
    }

    public static WindowGuideManager getInstance() {
        if (sInstance == null) {
            synchronized (WindowGuideManager.class) {
                if (sInstance == null) {
                    sInstance = new WindowGuideManager();
                }
            }
        }

        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        sAppContext = mContext.getApplicationContext();
    }

    public void deinit() {
        hide();

        sInstance = null;
    }

    public void show() {
        if (sFloatView == null) {
            sFloatView = LayoutInflater.from(mContext).inflate(R.layout.permission_guide_float_window, null);
            sFloatView.findViewById(R.id.button).setOnClickListener(new WindowGuideManager$1(this));
        }

        IntentFilter homeFilter = new IntentFilter(StringDecoder.decode(""));
        homeFilter.addAction(ACTION_CLOSE_FLOAT_WINDOW);
        homeFilter.addAction(StringDecoder.decode(""));
        sAppContext.registerReceiver(sHomeReceiver, homeFilter);

        try {
            WindowUtils.showAccessibilityPopupWindow(mContext, sFloatView);
            sShown = true;
        } catch (Exception e) {
            TLog.e(TAG, StringDecoder.decode("") + e.toString());
            TLog.printStackTrace(e);
        }
    }

    public void hide() {
        if (sFloatView == null) {
            TLog.w(TAG, StringDecoder.decode(""));
            return;
        }

        if (!sShown) {
            TLog.w(TAG, StringDecoder.decode(""));
            return;
        }

        try {
            WindowUtils.hideAccessibilityPopupWindow(sFloatView);
            sFloatView = null;
        } catch (Exception e) {
            TLog.e(TAG, StringDecoder.decode("") + e.toString());
            TLog.printStackTrace(e);
        }

        sShown = false;

        sAppContext.unregisterReceiver(sHomeReceiver);
    }

    private BroadcastReceiver sHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && (StringDecoder.decode("").equals(intent.getAction())
                    || StringDecoder.decode("").equals(intent.getAction())
                    || TextUtils.equals(StringDecoder.decode(""), intent.getAction()))) {

                if (StringDecoder.decode("").equals(intent.getAction())) {
                    TLog.i(TAG, StringDecoder.decode(""));
                } else {
                    TLog.i(TAG, StringDecoder.decode(""));
                }

                if (sShown) {
                    hide();
                }
            }
        }
    };

    final void goGuildPage() {
        Intent intent = IntentManger.getInstance().getPermissionGuideIntent();
        Context context = IntentManger.getInstance().getContext();
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
