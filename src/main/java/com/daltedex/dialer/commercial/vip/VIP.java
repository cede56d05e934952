package com.daltedex.dialer.commercial.vip;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.EventBus.events.EventVip;
import com.daltedex.dialer.commercial.vip.model.VipInfoBean;
import com.daltedex.dialer.commercial.vip.model.VipPriceBean;
import com.google.gson.Gson;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class VIP {
    public static VipInfoBean.ResultBean sVipInfo;
    public static boolean sIsVip = false;

    // 哪些广告入口对于 VIP 用户仍然有效
    public static List<Integer> sVipTuList = new ArrayList<>();
    public static void setVIPADTU(Integer... tus) {
        if (tus == null) return;
        for (Integer tu : tus) {
            sVipTuList.add(tu);
        }
    }

    // 对于 VIP 用户，判断广告入口是否依然是有效的
    public static boolean isNeedAD(int tu) {
        if (!sIsVip) {
            // 普通用户
            return true;
        }

        if (sVipTuList.contains(tu)) {
            return true;
        }

        return false;
    }

    // 同步加载本地缓存的会员信息
    public static void loadVIP() {
        sVipInfo = getVIP();
        if (sVipInfo == null) {
            sIsVip = false;
        } else {
            sIsVip = sVipInfo.getIs_vip() == EventVip.VIP_USER;
        }
    }

    public static void saveVIP(VipInfoBean.ResultBean info) {
        if (info == null) {
            return;
        }
        try {
            sVipInfo = info;
            sIsVip = info.getIs_vip() == EventVip.VIP_USER;
            String strInfo = new Gson().toJson(info);
            VIPUtil.showLog(StringDecoder.decode("") + strInfo);
            PrefUtil.setKey(StringDecoder.decode(""), strInfo);
        } catch (Exception ex) {
            return;
        }
    }

    public static void clearVIP() {
        sVipInfo = null;
        sIsVip = false;
        PrefUtil.setKey(StringDecoder.decode(""), "");
    }

    // 读取本地缓存的会员信息
    public static VipInfoBean.ResultBean getVIP() {
        String info = PrefUtil.getKeyString(StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(info)) {
            try {
                return new Gson().fromJson(info, VipInfoBean.ResultBean.class);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    public static void saveVIPPrice(VipPriceBean.ResultBean info) {
        if (info == null) {
            return;
        }
        try {
            String strInfo = new Gson().toJson(info);
            PrefUtil.setKey(StringDecoder.decode(""), strInfo);
        } catch (Exception ex) {
            return;
        }
    }

    public static VipPriceBean.ResultBean getVIPPrice() {
        String info = PrefUtil.getKeyString(StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(info)) {
            try {
                return new Gson().fromJson(info, VipPriceBean.ResultBean.class);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }
}
