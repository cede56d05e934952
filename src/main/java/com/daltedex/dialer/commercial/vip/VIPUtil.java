package com.daltedex.dialer.commercial.vip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.dialer.commercial.EventBus.events.EventVip;
import com.daltedex.dialer.commercial.vip.interfaces.OnQueryVipInfo;
import com.daltedex.dialer.commercial.vip.model.VipInfoBean;
import com.daltedex.dialer.commercial.vip.model.VipPriceBean;
import com.daltedex.dialer.commercial.vip.presents.QueryVipInfoPresent;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 获取会员信息
 */
@Deprecated
public class VIPUtil {
    public static final String TAG = StringDecoder.decode("");

    public static void showLog(String msg) {
        TLog.i(TAG, msg);
    }

    public static void openBrowser(Context context, String url) {
        try {
            showLog(StringDecoder.decode("") + url);
            Class cls = Class.forName(StringDecoder.decode(""));
            Intent intent = new Intent(context, cls);
            intent.putExtra(StringDecoder.decode(""), url);
            intent.putExtra(StringDecoder.decode(""), true);
            context.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }
    }

    // 查看订单历史
    public static void openVIPPayHistory(Context context) {
        recordEvent(StringDecoder.decode(""));
        String vip_url = StringDecoder.decode("") +
                String.format(StringDecoder.decode(""), CommercialManager.CommercialWrapper.getApplication().getPackageName());

        showLog(StringDecoder.decode("") + vip_url);
        openBrowser(context, vip_url);
    }

    public static void openVIPFeedBack(Context context) {
        try {
            recordEvent(StringDecoder.decode(""));
            Class cls = Class.forName(StringDecoder.decode(""));
            Method openFunction = cls.getMethod(StringDecoder.decode(""), Context.class, String.class, String.class);
            openFunction.invoke(null, context, VIPConstant.sPath, StringDecoder.decode(""));
        } catch (Exception e) {
            showLog(StringDecoder.decode("") + e.toString());
            Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }
    }

    // 获取会员信息
    public static void fetchVIPInfo(long delayMillis) {
        if (!isConfVIP()) {
            showLog(StringDecoder.decode(""));
            return;
        }
        recordEvent(StringDecoder.decode(""));
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                QueryVipInfoPresent queryVipInfoPresent = new QueryVipInfoPresent(new OnQueryVipInfo() {
                    @Override
                    public void onLoadVipInfo(VipInfoBean.ResultBean resultBean) {
                        if (resultBean != null) {
                            showLog(StringDecoder.decode("") + resultBean.toString());
                            VIP.saveVIP(resultBean);
                            // 广播最新的会员状态
                            CsBus.getIns().post(new EventVip(resultBean.getIs_vip()).setVipInfo(resultBean));
                        }
                    }
                });

                queryVipInfoPresent.getVipInfo();
            }
        }, delayMillis);
    }

    // 是否是配置了 VIP 的 App
    public static boolean isConfVIP() {
        return !TextUtils.isEmpty(CommercialManager.CommercialWrapper.getVIPAppName());
    }

    public static void payPrize(Context context, VipPriceBean.ResultBean.ProductBean product) {
    }

    public static void recordEvent(String event) {
        StatRecorder.recordEvent(VIPConstant.sPath, event);
    }

    public static void recordMap(HashMap map) {
        StatRecorder.record(VIPConstant.sPath, map);
    }

}
